/*
 * Runs the shipped app under Robolectric: the launcher's splash and one-time agreement,
 * MainActivity's device reports to a local CenterServer, and the game's commands through
 * AddMethob. Replies to the game are read from the "Unity" log tag by parsing the text between the
 * first '(' and the last ')'. Payments and role reports are checked through the "QuickSDK" log
 * lines. The mark taken before a step is a count of log lines, so only the messages that step
 * produced are compared.
 */
package com.lanbevex.zhuoyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lanbevex.center.CenterServer;
import com.lanbevex.mu.CommonLayerTest;
import com.quicksdk.Payment;
import com.quicksdk.Sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shipped app: launcher, MainActivity's start and the game's commands through AddMethob. */
@RunWith(RobolectricTestRunner.class)
public class ShippedAppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call builds and fully starts a new MainActivity.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Messages to Unity from index {@code from} on, as {func, param} objects. */
	private static List<JSONObject> unity(int from) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		for (int i = from; i < logs.size(); i++) {
			String msg = logs.get(i).msg;
			// Takes the text between the first '(' and the last ')' of each line as the JSON
			// message.
			out.add(new JSONObject(msg.substring(msg.indexOf('(') + 1, msg.lastIndexOf(')'))));
		}
		return out;
	}

	private static int count(int from, String func) throws Exception {
		int n = 0;
		for (JSONObject m : unity(from)) {
			if (m.getString("func").equals(func)) n++;
		}
		return n;
	}

	private static List<String> logs(String tag, String prefix) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) out.add(item.msg);
		}
		return out;
	}

	@Test
	public void launchShowsSplashThenAgreementOnceThenMainActivity() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two images at 2 s each: at 3999 ms neither the agreement dialog nor an activity has
		// appeared, and at 4000 ms the dialog shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
		assertNull("two images, 2 s each", ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(agreement.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		assertEquals("同意", agreement.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting stores agreeState 1 in the "myData" preferences, opens MainActivity and
		// finishes the splash.
		assertEquals(1, app.getSharedPreferences("myData", Context.MODE_PRIVATE).getInt("agreeState", 0));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// With agreeState already stored, the second launch goes straight to MainActivity without
		// another dialog.
		assertSame("no second agreement", agreement, ShadowAlertDialog.getLatestAlertDialog());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void mainActivityReportsDeviceAtStartAndAfterSdkInitWithOneKeptId() throws Exception {
		CenterServer server = null;
		// If the port is busy, the test retries up to 50 times, 200 ms apart, before rethrowing.
		for (int i = 0; server == null; i++) {
			try {
				server = CenterServer.start(9480); // the port assets/sdkConfig.txt names
			} catch (java.io.IOException busy) {
				if (i == 50) throw busy;
				Thread.sleep(200);
			}
		}
		try {
			for (int launch = 1; launch <= 2; launch++) {
				main();
				// The device id is read from the "isfirstenter" preferences.
				String id = app.getSharedPreferences("isfirstenter", 0).getString("devicemd5", "");
				assertEquals(32, id.length());
				List<String> mine = new ArrayList<>();
				// Reports are cumulative, so launch n expects 2n reports carrying the same id.
				// Example: after the second launch there are four, with location 0 twice and
				// location 100 twice.
				for (int i = 0; i < 100 && mine.size() < 2 * launch; i++) {
					Thread.sleep(100);
					mine.clear();
					for (String r : server.reports()) {
						if (r.endsWith("&custom_device=" + id)) mine.add(r);
					}
				}
				assertEquals("launch " + launch + ": " + server.reports(), 2 * launch, mine.size());
				for (String location : new String[]{"0", "100"}) {
					int n = 0;
					for (String r : mine) {
						assertTrue(r, r.startsWith("func=device&"));
						if (r.contains("&location=" + location + "&")) n++;
					}
					// Each launch adds exactly one report for each location.
					assertEquals(location, launch, n);
				}
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void loginThenSwitchThenLogout() throws Exception {
		MainActivity activity = main();
		// Logging out first puts the activity in a known state, and the mark that follows keeps
		// this step's messages out of the comparison.
		activity.AddMethob("LoginOut", "");
		int mark = ShadowLog.getLogsForTag("Unity").size();

		activity.AddMethob("Login", "");
		// A second Login while logged in is sent as changeuser and must carry a different uid.
		activity.AddMethob("Login", "");
		activity.AddMethob("LoginOut", "");
		List<JSONObject> sent = unity(mark);
		assertEquals(3, sent.size());
		assertEquals("login", sent.get(0).getString("func"));
		assertEquals("changeuser", sent.get(1).getString("func"));
		assertEquals("loginout", sent.get(2).getString("func"));
		JSONObject first = new JSONObject(sent.get(0).getString("param"));
		JSONObject second = new JSONObject(sent.get(1).getString("param"));
		for (JSONObject user : new JSONObject[]{first, second}) {
			assertFalse(user.getString("token").isEmpty());
			assertFalse(user.getString("username").isEmpty());
		}
		assertNotEquals(first.getString("uid"), second.getString("uid"));
	}

	@Test
	public void roleIsReportedByReportType() {
		MainActivity activity = main();
		for (String type : new String[]{"1", "2", "3", "5", "6"}) {
			activity.AddMethob("UpdatePlayerInfo", "{\"reportType\":\"" + type + "\",\"serverId\":\"1\",\"roleId\":\"r\",\"roleName\":\"R" + type + "\",\"level\":\"9\"}");
		}
		for (String type : new String[]{"1", "2", "5", "6"}) {
			List<String> reports = logs("QuickSDK", "role name=R" + type + " ");
			assertEquals("reportType " + type, 1, reports.size());
			// isCreate is true only for reportType 1.
			assertTrue(reports.get(0), reports.get(0).endsWith(" isCreate=" + type.equals("1")));
		}
		// reportType 3 sends no role report.
		assertEquals("reportType 3", 0, logs("QuickSDK", "role name=R3 ").size());
	}

	@Test
	public void pointOutPaysCountFromGoodsNameAndAmountFromMoney() {
		// With this flag false the payment fails, which logs the failure message once under
		// "lylx".
		Payment.paidForTests = false;
		MainActivity activity = main();
		activity.AddMethob("PointOut", "{\"myParam\":{\"orderId\":\"A1\",\"product_id\":\"p\",\"money\":\"6\"},\"goodsName\":\"60钻石\"}");
		List<String> paid = logs("QuickSDK", "pay order=");
		assertEquals(1, paid.size());
		assertTrue(paid.get(0), paid.get(0).startsWith("pay order=A1 "));
		// The count is the leading number of goodsName, "60钻石" giving 60, and the amount is money
		// parsed as a decimal.
		assertTrue(paid.get(0), paid.get(0).endsWith(" count=60 amount=6.0"));
		assertEquals(1, logs("lylx", "支付失败").size());
		activity.AddMethob("PointOut", "{\"myParam\":{\"orderId\":\"A2\",\"money\":\"6.3\"},\"goodsName\":\"钻石\"}");
		paid = logs("QuickSDK", "pay order=A2 ");
		// A goodsName without a leading number gives a count of 1.
		assertTrue(paid.toString(), paid.get(0).endsWith(" count=1 amount=6.3"));
	}

	@Test
	public void initSendsNetStateAndPhoneInfoOnceWhetherSdkInitComesBeforeOrAfter() throws Exception {
		MainActivity activity = main();
		int mark = ShadowLog.getLogsForTag("Unity").size();
		activity.AddMethob("Init", "");
		assertEquals(1, count(mark, "netState"));
		assertEquals(1, count(mark, "phoneinfo"));

		MainActivity early = main();
		// These fields are reset so that this activity behaves as if the SDK had not finished
		// initialising.
		early.sdkInit = false;
		early.times = 0;
		mark = ShadowLog.getLogsForTag("Unity").size();
		early.AddMethob("Init", "");
		// Init before the SDK is ready sends nothing.
		assertEquals("Init before SDK init", 0, unity(mark).size());
		Sdk.getInstance().init(early, early.getProductCode(), early.getProductKey());
		early.AddMethob("Init", "");
		assertEquals(1, count(mark, "netState"));
		assertEquals(1, count(mark, "phoneinfo"));
		// After the SDK init and a second Init, exactly one netState and one phoneinfo are sent,
		// with no duplicates.
		assertEquals(2, unity(mark).size());
		Robolectric.buildActivity(MainActivity.class).setup().destroy(); // no Init: nothing to unregister
	}

	@Test
	public void openAlbumCopiesThePickedImageNamedByItsUriWithoutAFilePath() throws Exception {
		MainActivity activity = main();
		activity.AddMethob("OpenAlbum", "");
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Gallery returns no DATA path for "/2", so the copy must be named after the URI.
		Robolectric.setupContentProvider(CommonLayerTest.Gallery.class, "test.pick");
		Uri uri = Uri.parse("content://test.pick/2");
		File picked = File.createTempFile("picked", ".jpg");
		Files.write(picked.toPath(), new byte[]{1, 2, 3});
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		File copy = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "2");
		assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
		// The last message to the game must be the OpenAlbum reply carrying the copy's path.
		JSONObject sent = unity(0).get(unity(0).size() - 1);
		assertEquals("OpenAlbum", sent.getString("func"));
		assertEquals(copy.getPath(), new JSONObject(sent.getString("param")).getString("imagepath"));
	}
}
