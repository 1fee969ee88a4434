/*
 * Runs the app from a script: run reads the center server's port from the sdkConfig.txt asset,
 * starts a CenterServer on it, and installs a security manager that turns System.exit into
 * AppExit. It launches the entry activity, advances the clock a second at a time until the app
 * starts one of its own activities, then feeds each line of the calls file to step. step handles
 * lifecycle, permission, gallery and speech commands itself and hands any other name to call as a
 * reflective method call. After the launch and after each line, settle runs pending work and
 * prints only what lies past its seen counters.
 */
package com.huanxiongcss.twand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.lanbevex.center.CenterServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The start example (README): does what Android and the Unity engine do and no more. It launches
 * the launcher activity (or the entry activity named by -Dentry), lets its splash run, starts each
 * activity the app asks for, and plays the game's part from the calls file named by -Dcalls.
 * It prints each message that reaches Unity, what the QuickSDK stand-in is given, each dialog
 * shown and each report that the center server's stand-in receives. The app's own packages are
 * instrumented so that their System.currentTimeMillis() follows the main looper's clock, the one
 * that "wait" moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.lanbevex", "com.zalrelor"})
public class Start {
	private final Application app = RuntimeEnvironment.getApplication();
	// The controller of the activity launched last; pause and resume act on it, and launch
	// replaces it.
	private ActivityController<? extends Activity> controller;
	private CenterServer server;
	// Keyed by class name so each service is created once and later starts reuse that instance.
	private final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();
	// Indexes into lists that only grow, so each settle prints just the entries added since the
	// previous one.
	private int logsSeen, dialogsSeen, reportsSeen, notificationsSeen;

	@Test
	public void run() throws Exception {
		// Bugly reports to this machine only.
		CrashReport.setServerUrl("http://127.0.0.1:9/bugly");
		// The center_server value's port is the text after its last colon, so "host:8080" starts
		// the server on port 8080.
		JSONObject config = new JSONObject(new String(app.getAssets().open("sdkConfig.txt").readAllBytes(), "UTF-8"));
		String center = config.getString("center_server");
		server = CenterServer.start(Integer.parseInt(center.substring(center.lastIndexOf(':') + 1)));
		// checkPermission allows everything; only checkExit differs, throwing AppExit so a
		// System.exit call unwinds to the catch below instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new AppExit(status); }
		});
		try {
			String entry = System.getProperty("entry", "");
			// With no -Dentry the package's launcher intent is used; otherwise the named activity
			// is looked up in the manifest.
			Intent intent = entry.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
					: new Intent().setClassName(app, activityNamed(entry));
			launch(intent);
			// At most 30 simulated seconds: each pass moves the main looper clock one second, and
			// the loop ends early once an activity of the app has been launched.
			for (int waited = 0; waited < 30 && !followStarted(); waited++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			settle();
			try (BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("calls")))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						System.out.println("> " + line);
						// The -1 limit keeps trailing empty fields, so "name | a | " yields three
						// fields and an empty last argument.
						step(line.split(" \\| ", -1));
						settle();
					}
				}
			}
		} catch (AppExit e) {
			// Settling first prints what the app did before exiting.
			settle();
			System.out.println("the app ended (System.exit " + e.status + ")");
		} finally {
			// Restored and stopped in finally so a failing step still releases the security
			// manager and the server's port.
			System.setSecurityManager(null);
			server.stop();
		}
	}

	private void step(String[] fields) throws Exception {
		String[] args = Arrays.copyOfRange(fields, 1, fields.length);
		// Read per step so commands target whichever activity UnityPlayer.currentActivity holds at
		// that moment.
		Activity activity = UnityPlayer.currentActivity;
		switch (fields[0].trim()) {
			case "press":
				press(args[0]);
				break;
			case "wait":
				// Advancing the main looper clock is what instrumented app code sees as
				// System.currentTimeMillis().
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args[0])));
				break;
			case "pause":
				// Pause then stop, and restart, start, resume below, follow Android's lifecycle
				// order for leaving and returning.
				controller.pause().stop();
				break;
			case "resume":
				controller.restart().start().resume();
				break;
			case "grant":
			case "deny":
				ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
				int[] results = new int[request.requestedPermissions.length];
				// Every permission in the last request gets the same answer; grant also records
				// them in the application so later permission checks pass.
				Arrays.fill(results, fields[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
				if (fields[0].equals("grant")) {
					shadowOf(app).grantPermissions(request.requestedPermissions);
				}
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
				break;
			case "pick":
				pick(activity, new File(args[0]));
				break;
			case "hear":
				SpeechRecognizer.getRecognizer().getListener().onResult(new RecognizerResult(args[0]), Boolean.parseBoolean(args[1]));
				break;
			case "hear-error":
				SpeechRecognizer.getRecognizer().getListener().onError(new SpeechError(Integer.parseInt(args[0]), args[1]));
				break;
			default:
				call(fields[0].trim(), args, activity);
		}
	}

	/**
	 * AndroidJavaObject.Call on the current activity, or AndroidJavaClass.CallStatic for "Class.method".
	 * A Context parameter gets the current activity, as the game hands it; "$FILES" stands for the
	 * app's files folder.
	 */
	private void call(String name, String[] args, Activity activity) throws Exception {
		int dot = name.lastIndexOf('.');
		// Without a dot the name is a method of the current activity's class; "com.x.Util.run"
		// instead looks up static run on com.x.Util.
		Class<?> type = dot < 0 ? activity.getClass() : Class.forName(name.substring(0, dot));
		// getMethods gives public methods, inherited ones included; the first overload whose
		// parameters fit the arguments is invoked.
		for (Method method : type.getMethods()) {
			if (!method.getName().equals(name.substring(dot + 1))) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			Object[] values = new Object[params.length];
			int next = 0;
			// Context parameters take the activity and consume no argument; each other parameter
			// consumes the next argument as int, long, boolean or raw string, and running out of
			// arguments nulls values.
			for (int i = 0; i < params.length && values != null; i++) {
				if (Context.class.isAssignableFrom(params[i])) {
					values[i] = activity;
				} else if (next == args.length) {
					values = null;
				} else {
					String arg = args[next++].replace("$FILES", app.getFilesDir().getPath());
					values[i] = params[i] == int.class ? Integer.valueOf(arg) : params[i] == long.class ? Long.valueOf(arg)
							: params[i] == boolean.class ? Boolean.valueOf(arg) : arg;
				}
			}
			// Overloads that need more arguments, or leave some unused, are skipped.
			if (values == null || next != args.length) {
				continue;
			}
			try {
				// The null receiver serves the static case.
				Object result = method.invoke(dot < 0 ? activity : null, values);
				if (result != null) {
					System.out.println("  returned " + result);
				}
			} catch (java.lang.reflect.InvocationTargetException e) {
				// An exit inside the invoked method arrives wrapped; unwrapping it ends run, while
				// any other exception is printed and the script goes on.
				if (e.getCause() instanceof AppExit) {
					throw (AppExit) e.getCause();
				}
				System.out.println("  threw " + e.getCause());
			}
			return;
		}
		System.out.println("  no public method " + name + " taking " + args.length + " arguments");
	}

	/**
	 * Answers the activity's last startActivityForResult as the system gallery would: RESULT_OK
	 * with a content uri whose row holds the file's path, and whose bytes are the file's.
	 */
	private void pick(Activity activity, File file) throws Exception {
		// Null when the activity has no pending startActivityForResult.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		if (request == null) {
			System.out.println("  nothing asked for a result");
			return;
		}
		Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
		Uri uri = new Uri.Builder().scheme("content").authority(Gallery.AUTHORITY).path(file.getAbsolutePath()).build();
		// Opening the uri through the resolver then yields the file's bytes.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The system gallery's index: a picked uri's path is the file's path. */
	public static class Gallery extends ContentProvider {
		static final String AUTHORITY = "start.gallery";

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			// Echoes the uri path as the DATA column, whatever the projection or selection.
			cursor.addRow(new Object[]{uri.getPath()});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/*"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private void press(String text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest dialogs are checked first, so the topmost showing AlertDialog with a matching
		// button text gets the click.
		for (int d = shown.size() - 1; d >= 0; d--) {
			if (shown.get(d).isShowing() && shown.get(d) instanceof AlertDialog) {
				for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
					Button button = ((AlertDialog) shown.get(d)).getButton(which);
					if (button != null && text.contentEquals(button.getText())) {
						button.performClick();
						return;
					}
				}
			}
		}
		System.out.println("  no button " + text + " on screen");
	}

	private String activityNamed(String simpleName) throws Exception {
		// First manifest activity whose name ends in "." plus the simple name; a shorter name
		// matching several returns the earliest listed.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (info.name.endsWith("." + simpleName)) {
				return info.name;
			}
		}
		throw new IllegalArgumentException("no activity " + simpleName + " in the manifest");
	}

	private void launch(Intent intent) throws Exception {
		System.out.println("== start " + intent.getComponent().getClassName());
		// setup drives the activity through creation to resumed and visible before the next step
		// runs.
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** Starts what the app asked Android to start; true when it started one of its own activities. */
	private boolean followStarted() throws Exception {
		boolean started = false;
		Intent intent;
		// The started-service queue is drained in order; startId passed to each start is the count
		// of services created so far.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				System.out.println("== start service " + name);
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			}
			services.get(name).withIntent(intent).startCommand(0, services.size());
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			// Only explicit intents for this package are launched here; implicit or foreign ones
			// are printed, since nothing here can serve them.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				launch(intent);
				started = true;
			} else {
				System.out.println("== asked Android for " + intent);
			}
		}
		return started;
	}

	/** Lets the main thread and the network threads finish, then prints what happened. */
	private void settle() throws Exception {
		// Five rounds each run the main looper, start what it asked for and sleep 100 ms of real
		// time so network threads can post their results.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			followStarted();
			Thread.sleep(100);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			if (logs.get(logsSeen).tag.equals("Unity")) {
				System.out.println("  Unity <- " + logs.get(logsSeen).msg);
			} else if (logs.get(logsSeen).tag.equals("QuickSDK") && logs.get(logsSeen).type >= Log.INFO) {
				System.out.println("  QuickSDK: " + logs.get(logsSeen).msg);
			}
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			if (dialogs.get(dialogsSeen) instanceof AlertDialog) {
				AlertDialog dialog = (AlertDialog) dialogs.get(dialogsSeen);
				StringBuilder buttons = new StringBuilder();
				// Positive and negative buttons are listed only when they have text.
				for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
					if (dialog.getButton(which) != null && dialog.getButton(which).getText().length() > 0) {
						buttons.append(" [").append(dialog.getButton(which).getText()).append(']');
					}
				}
				System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + buttons);
			}
		}
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
		for (; notificationsSeen < notifications.size(); notificationsSeen++) {
			Notification n = notifications.get(notificationsSeen);
			System.out.println("  notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
		}
		List<String> reports = server.reports();
		for (; reportsSeen < reports.size(); reportsSeen++) {
			System.out.println("  center server <- " + reports.get(reportsSeen));
		}
	}

	// As a SecurityException it can leave checkExit, and so System.exit, unchecked; status keeps
	// the exit code for the final message.
	private static class AppExit extends SecurityException {
		final int status;

		AppExit(int status) {
			this.status = status;
		}
	}
}
