/*
 * Drives CommonBaseActivity's commands under Robolectric and reads their replies to the game from
 * the "Unity" log tag. Each reply is logged as SDKInterface.OnMessage(json), with a func and an
 * optional param. Game records the hooks that UpdatePlayerInfo reaches. Gallery stands in for the
 * media index so that OpenAlbum can be fed picks with and without a file path. The helpers fake
 * the active network, advance the main looper's clock and read the splash overlay's pixels.
 * Further tests cover the splash timing, the dialogs, the installer intent and the static helpers.
 */
package com.lanbevex.mu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

	/** Records the hooks UpdatePlayerInfo reaches. */
	public static class Game extends CommonBaseActivity {
		final List<String> hooks = new ArrayList<>();
		@Override public void CreateRole(String d) { hooks.add("CreateRole " + d); }
		@Override public void GameEnter(String d) { hooks.add("GameEnter " + d); }
		@Override public void UpdateLevel(String d) { hooks.add("UpdateLevel " + d); }
	}

	/** The gallery's index: the picked image's file path, none for item 2 (its bytes are registered with the resolver). */
	public static class Gallery extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			// Only the path "/2" yields a null DATA column; every other URI reports "/DCIM/a.jpg",
			// whose file name becomes the copy's name.
			c.addRow(new Object[]{u.getPath().equals("/2") ? null : "/DCIM/a.jpg"});
			return c;
		}
		@Override public String getType(Uri u) { return "image/jpeg"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * JUnit makes a new test instance per test method, so each test starts with a fresh, fully
	 * set-up activity.
	 */
	private final ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
	private final Game game = controller.get();

	/** Messages sent to SDKInterface.OnMessage with that func, as their param text (null when left out). */
	private static List<String> sent(String func) throws Exception {
		List<String> params = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// The "SDKInterface.OnMessage(" prefix and the last character are cut off. Every line
			// under the tag must have that shape, or the JSON parse throws.
			JSONObject msg = new JSONObject(item.msg.substring("SDKInterface.OnMessage(".length(), item.msg.length() - 1));
			if (msg.getString("func").equals(func)) {
				// When param is absent the list holds null, which the retry test relies on.
				params.add(msg.optString("param", null));
			}
		}
		return params;
	}

	/** Makes that network the active one (state null: none). */
	private void network(int type, int subtype, NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setBackgroundDataSetting(true);
		// The detailed state is taken from the plain state's name, so CONNECTED becomes
		// DetailedState.CONNECTED. Passing null removes the active network.
		shadowOf(cm).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), type, subtype, true, state));
	}

	private static String last(String func) throws Exception {
		List<String> params = sent(func);
		// This fails with the func's name when nothing was sent, instead of failing on an index.
		assertFalse("no " + func + " sent", params.isEmpty());
		return params.get(params.size() - 1);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock and runs the tasks that fall due, including those
		// posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int shownImageColor(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Samples the centre pixel and masks off alpha, leaving RGB values such as 0x1e5ac8.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff;
	}

	private static List<View> overlays(Activity activity) {
		// The splash does not use setContentView; its overlay is found among the views added to
		// the activity's WindowManager.
		return ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
	}

	@Test
	public void splashShowsEachImageTwoSecondsThenOpensTheGame() {
		Activity activity = Robolectric.buildActivity(CommonSplashActivity.class).setup().get();
		ImageView image = null;
		for (View view : overlays(activity)) {
			// The overlay is the view group whose first child is the ImageView, and its background
			// must be black.
			if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof ImageView) {
				image = (ImageView) ((ViewGroup) view).getChildAt(0);
				assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
			}
		}
		assertNotNull("splash overlay added through the WindowManager", image);
		assertEquals(0x1e5ac8, shownImageColor(image));
		// Worked timing: 1999 ms still shows the first image, 2000 ms shows the second, 3999 ms
		// has started nothing, and 4000 ms opens the game and finishes the splash.
		idle(1999);
		assertEquals(0x1e5ac8, shownImageColor(image));
		idle(1);
		assertEquals(0x28a046, shownImageColor(image));
		idle(1999);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		idle(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonBaseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertFalse("overlay removed", overlays(activity).contains(image.getParent()));
	}

	@Test
	public void initSendsNetStateAndPhoneInfoThenNetworkChanges() throws Exception {
		network(0, 0, null);
		// With no active network, Init reports netState "null" along with the phone info.
		game.AddMethob("Init", "");
		assertEquals("{\"netState\":\"null\"}", last("netState"));
		JSONObject phone = new JSONObject(last("phoneinfo"));
		assertEquals(Build.MODEL, phone.getString("sys_model"));
		assertEquals("0", phone.getString("mac"));
		// custom_device must be 32 lowercase hex characters.
		assertTrue(phone.getString("custom_device").matches("[0-9a-f]{32}"));

		network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED);
		// Receivers run on the main looper, so idle(0) is needed before the reply can be seen.
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		assertEquals("{\"netState\":\"wifi\"}", last("netState"));
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		// Two messages in total: one from Init and one for the change to wifi. Repeating the same
		// network adds none.
		assertEquals("same network: no new message", 2, sent("netState").size());
		controller.pause().stop().destroy();
		// Destroying an activity on which Init never ran must not fail when unregistering.
		Robolectric.buildActivity(Game.class).setup().destroy(); // no Init: nothing to unregister
	}

	@Test
	public void updatePlayerInfoReachesTheHookOfItsReportType() {
		String create = "{\"reportType\":\"1\",\"roleId\":\"r1\",\"level\":\"10\"}";
		game.AddMethob("UpdatePlayerInfo", create);
		// reportType 1 stores roleId and level. serverName, which is missing from the JSON,
		// becomes "0".
		assertEquals("r1 10 0", game.roleId + " " + game.roleLevel + " " + game.serverName);
		game.AddMethob("UpdatePlayerInfo", "{\"reportType\":\"2\"}");
		game.AddMethob("UpdatePlayerInfo", "{\"reportType\":\"3\"}");
		// reportType 4 reaches no hook.
		game.AddMethob("UpdatePlayerInfo", "{\"reportType\":\"4\"}");
		assertEquals(List.of("CreateRole " + create, "GameEnter {\"reportType\":\"2\"}",
				"UpdateLevel {\"reportType\":\"3\"}"), game.hooks);
		// A later report without roleId overwrites the stored one with "0", so missing keys are
		// not kept from earlier calls.
		assertEquals("0", game.roleId);
	}

	private String order() {
		return String.join(" ", game.orderId, game.orderSign, game.productId, game.money, game.goodsName, game.goodsNum);
	}

	@Test
	public void pointOutFillsTheOrderAndKeepsItWithoutMyParam() {
		// The order fields come from myParam, with conf_id used as productId. money and goodsName
		// come from the top level, and the missing goodsNum becomes "0".
		game.AddMethob("PointOut", "{\"myParam\":{\"orderId\":\"A1\",\"orderSign\":\"s1\",\"conf_id\":\"p60\"},"
				+ "\"money\":\"6\",\"goodsName\":\"gems\"}");
		assertEquals("A1 s1 p60 6 gems 0", order());
		// Without myParam the order id, sign and product stay as they were, while money is
		// replaced and goodsName resets to "0".
		game.AddMethob("PointOut", "{\"money\":\"12\"}");
		assertEquals("A1 s1 p60 12 0 0", order());
	}

	@Test
	public void screenHeightAndOrderPrefixAreSent() throws Exception {
		game.AddMethob("GetScreenHeight", "");
		// Under Robolectric the reported height is 0.
		assertEquals("{\"ScreenHeight\":0}", last("ScreenHeight"));
		game.OrderPefixExt = "tw_";
		game.AddMethob("GetOrderPefixExt", "");
		// The prefix is sent as raw text, not wrapped in JSON.
		assertEquals("tw_", last("OrderPefixExt"));
	}

	@Test
	public void openAlbumCopiesThePickedImageAndSendsItsPath() throws Exception {
		game.AddMethob("OpenAlbum", "");
		Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5};
		File picked = File.createTempFile("picked", ".jpg");
		Files.write(picked.toPath(), bytes);
		Uri uri = Uri.parse("content://test.pick/1");
		Robolectric.setupContentProvider(Gallery.class, "test.pick");
		shadowOf(game.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
		shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// The copy goes into the external Pictures directory and takes the file name from the
		// gallery's DATA path.
		File copy = new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.jpg");
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		assertEquals(copy.getPath(), new JSONObject(last("OpenAlbum")).getString("imagepath"));

		Uri noPath = Uri.parse("content://test.pick/2");
		shadowOf(game.getContentResolver()).registerInputStream(noPath, new FileInputStream(picked));
		shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));
		// With no DATA path the copy is named after the URI's last segment, "2".
		copy = new File(copy.getParentFile(), "2");
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		assertEquals(copy.getPath(), new JSONObject(last("OpenAlbum")).getString("imagepath"));
	}

	@Test
	public void retryDialogSendsClickRetry() throws Exception {
		// Text before the first space becomes the button label, and the rest becomes the message.
		game.PopupDialog("重试 网络断开");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("no system window", WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
		assertEquals("网络断开", shadowOf(dialog).getMessage().toString());
		assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// No message is sent until the button is clicked.
		assertTrue(sent("").isEmpty());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		// The retry click sends one message with an empty func and no param.
		assertEquals(Collections.singletonList(null), sent(""));
	}

	@Test
	public void exitDialogShowsOnceUntilCancelled() {
		game.AddMethob("Exit", "");
		// A second Exit while the dialog is showing does not open another.
		game.AddMethob("Exit", "");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		// Once the dialog has been cancelled, Exit shows a new one.
		game.AddMethob("Exit", "");
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void runBackGroundOnPauseAndResume() throws Exception {
		controller.pause();
		// Pausing reports runState 1, and resuming reports 0.
		assertEquals("{\"runState\":1}", last("RunBackGround"));
		controller.resume();
		assertEquals("{\"runState\":0}", last("RunBackGround"));
	}

	@Test
	public void installApkOpensTheInstallerThroughTheFileProvider() throws Exception {
		File[] apks = {new File(game.getFilesDir(), "update.apk"),
				new File(game.getExternalFilesDir(null), "update.apk")};
		// Internal files map to /files and external files map to /external_files under the app's
		// FileProvider authority.
		String[] paths = {"/files/update.apk", "/external_files/update.apk"};
		for (int i = 0; i < apks.length; i++) {
			Files.write(apks[i].toPath(), new byte[]{'P', 'K'});
			CommonBaseActivity.installApk(game, apks[i].getPath());
			Intent intent = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("content", intent.getData().getScheme());
			assertEquals("com.huanxiongcss.twand.FileProvider", intent.getData().getAuthority());
			assertEquals(paths[i], intent.getData().getPath());
			assertEquals("application/vnd.android.package-archive", intent.getType());
			// The installer is granted read access to the content URI.
			assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		}
	}

	@Test
	public void rulesTheCommandsRestOn() {
		// "null" and the empty string both become "0", and any other value passes through
		// unchanged.
		assertEquals("0 0 abc", CommonBaseActivity.CheckValue("null") + " " + CommonBaseActivity.CheckValue("")
				+ " " + CommonBaseActivity.CheckValue("abc"));
		// md5 of an empty string is "", not a digest.
		assertEquals("", CommonBaseActivity.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonBaseActivity.md5("abc"));
		assertEquals("{\"func\":\"login\"}", CommonBaseActivity.tojson("login", ""));
		// tojson leaves out param when it is empty.
		assertEquals("{\"func\":\"login\",\"param\":\"x\"}", CommonBaseActivity.tojson("login", "x"));

		int mobile = ConnectivityManager.TYPE_MOBILE;
		int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0}, {mobile, TelephonyManager.NETWORK_TYPE_EDGE},
				{mobile, TelephonyManager.NETWORK_TYPE_HSDPA}, {mobile, TelephonyManager.NETWORK_TYPE_LTE},
				{mobile, TelephonyManager.NETWORK_TYPE_NR}, {ConnectivityManager.TYPE_ETHERNET, 0}};
		// Worked mapping: wifi is "wifi", EDGE is 2g, HSDPA is 3g and LTE is 4g, while NR and
		// ethernet both give "null".
		String[] kinds = {"wifi", "2g", "3g", "4g", "null", "null"};
		for (int i = 0; i < networks.length; i++) {
			network(networks[i][0], networks[i][1], NetworkInfo.State.CONNECTED);
			assertEquals(kinds[i], game.GetNetState());
		}
		network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED);
		// A network that is not connected counts as none.
		assertEquals("null", game.GetNetState());
		network(0, 0, null);
		assertEquals("null", game.GetNetState());
	}
}
