/*
 * Drives BaseActivity and PullService under Robolectric and reads their effects from the shadows.
 * Messages to the game are recovered from log lines under the "Unity" tag, permission prompts are
 * answered by hand, and speech results are played into the listener that the last created
 * recognizer keeps. The tests cover the network and phone info sent by Init, the nine role fields,
 * dictation joining and errors, the reminder notification's one-day threshold and its ShieldPush
 * switch, the album pick, the retry dialog and the logout message.
 */
package com.zalrelor.commutil;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.*;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.iflytek.cloud.*;
import com.lanbevex.mu.PullService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * The class name the pull service must carry as mainActivityName and the reminder's content
	 * intent must open.
	 */
	private static final String MAIN = BaseActivity.class.getName();
	private static final String[] PHONE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
	private final Application app = RuntimeEnvironment.getApplication();

	private static BaseActivity start() {
		return Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	/**
	 * Keeps the argument text of each SDKInterface.<method>(...) line: the start offset skips the
	 * 13 characters of "SDKInterface.", the method name and "(", and the end drops the closing
	 * ")"; for OnMessage the text starts at index 9 + 14 = 23.
	 */
	private static List<String> unity(String method) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("SDKInterface." + method + "(")) {
				out.add(item.msg.substring(method.length() + 14, item.msg.length() - 1));
			}
		}
		return out;
	}

	/** The last OnMessage to Unity with that func, or null. */
	private static JSONObject message(String func) throws Exception {
		JSONObject found = null;
		for (String m : unity("OnMessage")) {
			JSONObject o = new JSONObject(m);
			// Later matches overwrite earlier ones, so the newest message with that func wins.
			if (func.equals(o.optString("func"))) found = o;
		}
		return found;
	}

	/** Answers the last permission request: the named ones granted, the rest denied. */
	private void answer(Activity a, String... granted) {
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		int[] results = new int[r.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			// 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, set per requested permission
			// in request order.
			results[i] = Arrays.asList(granted).contains(r.requestedPermissions[i]) ? 0 : -1;
		}
		// Granting in the shadow application before the callback lets permission checks made
		// inside the callback agree with the results passed to it.
		shadowOf(app).grantPermissions(granted);
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
	}

	private static void hear(String sn, String word, boolean last) {
		// Builds one-word dictation JSON with sentence number sn and hands it to the listener of
		// the last created recognizer, with last as isLast.
		SpeechRecognizer.getRecognizer().getListener().onResult(new RecognizerResult(
				"{\"sn\":" + sn + ",\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"" + word + "\"}]}]}"), last);
	}

	@Test
	public void initSendsNetStateThenPhoneInfoOnceAnsweredAndStartsPullService() throws Exception {
		BaseActivity a = start();
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("860001");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1610612736L;
		shadowOf(a.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		a.Init();
		// A connected mobile EDGE network must be reported as "2g", and phone info must not be
		// sent until the permission prompt is answered.
		assertEquals("2g", message("netState").getString("param"));
		assertNull(message("phoneinfo"));
		answer(a, PHONE);
		// 1610612736 bytes of available memory is 1536 MiB; the expected info joins model,
		// release, MAC, that memory figure and the device id twice with "~".
		assertEquals(Build.MODEL + "~" + Build.VERSION.RELEASE + "~" + a.MAC + "~1536~860001~860001",
				message("phoneinfo").getString("param"));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PullService.class.getName(), service.getComponent().getClassName());
		assertEquals(MAIN, service.getStringExtra("mainActivityName"));
	}

	@Test
	public void phoneInfoIdIsZeroOnlyWhenPhoneStateDenied() throws Exception {
		BaseActivity a = start();
		a.Init();
		answer(a);
		// With nothing granted both id fields are 0; granting READ_PHONE_STATE alone to a second
		// activity is enough for the real id.
		assertTrue(message("phoneinfo").getString("param").endsWith("~0~0"));
		BaseActivity b = start();
		shadowOf(b.getSystemService(TelephonyManager.class)).setDeviceId("860001");
		b.Init();
		answer(b, READ_PHONE_STATE);
		assertTrue(message("phoneinfo").getString("param").endsWith("~860001~860001"));
	}

	@Test
	public void createRoleAndUpdatePlayerInfoFillTheNineRoleFields() {
		BaseActivity a = start();
		// One space-separated string supplies all nine fields in the order role() lists them.
		a.CreateRole("11 Hero 2 3 S3 40 5 Guild 1700000000");
		assertEquals(Arrays.asList("11", "Hero", "2", "3", "S3", "40", "5", "Guild", "1700000000"), role(a));
		a.UpdatePlayerInfo("12 Sage 6 7 S7 80 9 Clan 1700000001");
		assertEquals(Arrays.asList("12", "Sage", "6", "7", "S7", "80", "9", "Clan", "1700000001"), role(a));
	}

	private static List<String> role(BaseActivity a) {
		return Arrays.asList(a.roleId, a.roleName, a.roleLevel, a.zoneId, a.zoneName, a.balance, a.vip, a.partyName, a.roleCTime);
	}

	@Test
	public void dictationJoinsResultsAndSendsThemOnceOnTheLast() {
		shadowOf(app).grantPermissions(RECORD_AUDIO);
		BaseActivity a = start();
		a.onBeginSpeaking();
		hear("1", "你好", false);
		// A result that is not last must reach no one; the last sends the concatenation of every
		// result since onBeginSpeaking.
		assertEquals(0, unity("SpeechRecognition").size());
		hear("2", "世界", true);
		assertEquals(Arrays.asList("你好世界"), unity("SpeechRecognition"));
	}

	@Test
	public void dictationStartsAfreshEachTimeAndSendsErrorsAfterAmpersand() {
		shadowOf(app).grantPermissions(RECORD_AUDIO);
		BaseActivity a = start();
		a.onBeginSpeaking();
		hear("1", "你好", true);
		a.onBeginSpeaking();
		hear("2", "世界", true);
		a.onBeginSpeaking();
		// Each onBeginSpeaking starts a new text, so the two results arrive separately, and the
		// error arrives as "&" followed by its description with code.
		SpeechError error = new SpeechError(10118, "您没有说话");
		SpeechRecognizer.getRecognizer().getListener().onError(error);
		assertEquals(Arrays.asList("你好", "世界", "&" + error.getPlainDescription(true)), unity("SpeechRecognition"));
	}

	@Test
	public void dictationAsksForRecordAudioAndListensOnceGranted() {
		BaseActivity a = start();
		a.onBeginSpeaking();
		answer(a);
		// A denial shows a toast and leaves no listening session; the next attempt asks again with
		// request code 23 for RECORD_AUDIO alone.
		assertEquals("请授权语音权限再试", ShadowToast.getTextOfLatestToast());
		assertNull(SpeechRecognizer.getRecognizer().getListener());
		a.onBeginSpeaking();
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		assertEquals(23, r.requestCode);
		assertArrayEquals(new String[]{RECORD_AUDIO}, r.requestedPermissions);
		answer(a, RECORD_AUDIO);
		assertNotNull(SpeechRecognizer.getRecognizer().getListener());
	}

	private Intent away(int hours) {
		// lastLoginTime lies the given number of hours in the past; the long literal keeps hours *
		// 3600000 in long arithmetic.
		return new Intent(app, PullService.class).putExtra("mainActivityName", MAIN)
				.putExtra("lastLoginTime", System.currentTimeMillis() - hours * 3600_000L);
	}

	private List<Notification> posted() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void reminderOpeningTheGameIsPostedInBackgroundAfterADay() {
		// The flag is static, so it must be set before each start command that should see the app
		// as in the background.
		PullService.isAppOnBackgound = true;
		// 25 hours away in the background gives exactly one notification, whose content intent
		// opens MAIN.
		Robolectric.buildService(PullService.class, away(25)).create().startCommand(0, 1);
		assertEquals(1, posted().size());
		assertEquals(MAIN, shadowOf(posted().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noReminderInForegroundOrBeforeADay() {
		PullService s = Robolectric.buildService(PullService.class).create().get();
		PullService.isAppOnBackgound = false;
		// Foreground at 25 hours and background at 23 hours must both post nothing.
		s.onStartCommand(away(25), 0, 1);
		PullService.isAppOnBackgound = true;
		s.onStartCommand(away(23), 0, 1);
		assertEquals(0, posted().size());
	}

	@Test
	public void shieldPushTurnsTheReminderOffAndOn() {
		BaseActivity a = start();
		PullService.isAppOnBackgound = true;
		ServiceController<PullService> service = Robolectric.buildService(PullService.class, away(25)).create();
		// ShieldPush("true") must suppress the reminder on the next start command and
		// ShieldPush("false") restore it on the one after.
		a.ShieldPush("true");
		service.startCommand(0, 1);
		assertEquals(0, posted().size());
		a.ShieldPush("false");
		service.startCommand(0, 2);
		assertEquals(1, posted().size());
	}

	public static class Album extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers every query with one row whose DATA column holds a fixed path, the path the
		 * album test expects the game to receive.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{"/DCIM/a.jpg"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void openAlbumSendsThePickedImagePath() {
		Robolectric.setupContentProvider(Album.class, "album");
		BaseActivity a = start();
		a.OpenAlbum();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/1")));
		assertEquals(Arrays.asList("/DCIM/a.jpg"), unity("OnOpenAlbum"));
	}

	@Test
	public void retryDialogIsAnOrdinaryDialogOfTheActivity() {
		start().PopupDialog("重试 网络断开");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// TYPE_APPLICATION shows the dialog sits in the activity's own window rather than a
		// system-level window.
		assertEquals(android.view.WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
	}

	@Test
	public void showCenterSendsLogout() throws Exception {
		start().ShowCenter();
		assertNotNull(message("loginout"));
	}
}
