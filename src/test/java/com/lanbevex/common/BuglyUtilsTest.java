/*
 * Runs BuglyUtils against the real Bugly library inside Robolectric, with all network traffic kept
 * on the machine. The tests check that Init starts crash reporting only when an AppId is given,
 * and that user data, the user id, the all-thread-stack flags, log levels and posted exceptions
 * reach Bugly. Results are read back through CrashReport getters or through the logcat lines
 * captured by ShadowLog. Name order fixes the sequence, because Bugly's initialisation persists
 * across the JVM.
 */
package com.lanbevex.common;

import static org.junit.Assert.*;

import android.util.Log;

import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.proguard.aa;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.*;
import java.util.*;

/**
 * Bugly is started once per JVM, so the test of Init without an AppId runs first (name order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuglyUtilsTest {
	/**
	 * Init JSON shared by the tests. isDebug 1 makes Bugly echo its work to logcat, which several
	 * assertions depend on.
	 */
	private static final String INIT = "{\"AppId\":\"b1d2c3\",\"AppChannel\":\"taptap\",\"isDebug\":1,\"AppReportDelay\":20000}";

	/**
	 * No traffic may leave the machine: setServerUrl moves Bugly's reports here, and a proxy that
	 * does not exist takes whatever else it sends (its statistics go to a fixed address).
	 */
	@BeforeClass
	public static void keepTrafficHere() {
		ProxySelector.setDefault(new ProxySelector() {
			@Override public List<Proxy> select(URI uri) {
				// A URI without a host is treated as a host of "", so it also goes to the dead
				// proxy.
				String host = uri.getHost() == null ? "" : uri.getHost();
				return List.of(host.equals("localhost") || host.startsWith("127.") ? Proxy.NO_PROXY
						: new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}
			// Failures are ignored here, so a blocked request simply fails inside Bugly and does
			// not fail the test.
			@Override public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
		});
	}

	@Before
	public void setUp() {
		// This is set before each test so that any report made during the test goes to the local
		// port.
		CrashReport.setServerUrl("http://127.0.0.1:9/bugly");
		// The later tests pass UnityPlayer.currentActivity to Bugly, so a Unity activity is built
		// first.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	@Test
	public void a_initStartsCrashReportingOnlyWithAnAppId() {
		// The JSON has no AppId, so the module stays uninitialised and getAppID still reports
		// "unknown".
		BuglyUtils.Init("{\"AppChannel\":\"none\",\"isDebug\":1}");
		assertFalse(CrashModule.getInstance().hasInitialized());
		assertEquals("unknown", CrashReport.getAppID());

		BuglyUtils.Init(INIT);
		assertTrue(CrashModule.getInstance().hasInitialized());
		assertEquals("b1d2c3", CrashReport.getAppID());
		assertEquals("taptap", CrashReport.getAppChannel());
	}

	/**
	 * True when any captured line under the tag has exactly this text.
	 */
	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}

	@Test
	public void userDataAndUserId() {
		BuglyUtils.Init(INIT);
		BuglyUtils.putUserData("{\"userkey\":\"vip\",\"uservalue\":\"3\"}");
		// uservalue is left out, so the log line ends in "guild - ", with an empty value.
		BuglyUtils.putUserData("{\"userkey\":\"guild\"}");
		assertEquals("3", CrashReport.getUserData(UnityPlayer.currentActivity, "vip"));
		assertTrue("the missing value reaches Bugly as \"\" (which Bugly then drops)",
				logged("CrashReportInfo", "[param] set user data: guild - "));
		BuglyUtils.setUserId("player-1");
		assertEquals("player-1", CrashReport.getUserId());
	}

	/** Observed on Bugly 4.1.9.3's info object, where CrashReport.setAllThreadStackEnable stores both flags. */
	@Test
	public void allThreadStackFlagsAreTrueOnlyForOne() {
		aa info = aa.a(UnityPlayer.currentActivity);
		// Both keys set to 1 turns both flags on.
		BuglyUtils.setAllThreadStackEnable("{\"crashEnable\":1,\"anrEnable\":1}");
		assertTrue(info.Q);
		assertTrue(info.R);
		BuglyUtils.setAllThreadStackEnable("{\"crashEnable\":0}");
		// With anrEnable missing, the call leaves the earlier true values as they were.
		assertTrue("nothing set without both keys", info.Q && info.R);
		// Any value other than 1, here 0 and 2, turns both flags off.
		BuglyUtils.setAllThreadStackEnable("{\"crashEnable\":0,\"anrEnable\":2}");
		assertFalse(info.Q);
		assertFalse(info.R);
	}

	/** With isDebug 1 Bugly also writes each BuglyLog line to logcat at its level. */
	@Test
	public void buglylogLevels() {
		BuglyUtils.Init(INIT);
		// Levels 0 to 4 map to VERBOSE through ERROR. Level 5 produces no logcat line, so the
		// expected list has five entries.
		for (int level = 0; level <= 5; level++) {
			BuglyUtils.buglylog(level, "game", "line " + level);
		}
		List<String> seen = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			seen.add(item.type + " " + item.msg);
		}
		assertEquals(List.of(Log.VERBOSE + " line 0", Log.DEBUG + " line 1", Log.INFO + " line 2",
				Log.WARN + " line 3", Log.ERROR + " line 4"), seen);
	}

	@Test
	public void exceptionsReachBugly() throws InterruptedException {
		BuglyUtils.Init(INIT);
		BuglyUtils.postException("{\"errorType\":\"NullReferenceException\",\"errorMsg\":\"boom\"}");
		BuglyUtils.postException("NullReferenceException", "boom", "at Game.Update()");
		long unityCrashes = 0;
		// This polls at most 100 × 100 ms, which is 10 s, for the two crash lines.
		for (int wait = 0; wait < 100 && unityCrashes < 2; wait++) { // Bugly handles them on its own thread
			Thread.sleep(100);
			unityCrashes = ShadowLog.getLogsForTag("CrashReport").stream()
					.filter(item -> item.msg.equals("[ExtraCrashManager] Unity Crash Happen")).count();
		}
		assertEquals("both forms reach Bugly as Unity crashes", 2, unityCrashes);
		// testJavaCrash must throw on the calling thread.
		assertThrows(RuntimeException.class, BuglyUtils::testJavaCrash);
	}
}
