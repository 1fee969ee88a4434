/*
 * Posts a single "come back" notification once a full day has passed since the last login, but
 * only while the game is in the background and push is on. onStartCommand takes the login time and
 * the activity to open from its intent, and the game can later call SaveLastLoginTime and IsPush
 * through GetInstance. check() runs on each start command and then every hour on the main looper.
 * The posted flag stops it from repeating until a new login time re-arms it.
 */
package com.lanbevex.mu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Reminds the player to come back: while the game is in the background and push is on, one
 * notification is posted once a day has passed since the last login. It opens the main activity.
 */
public class PullService extends Service {
	private static final String CHANNEL_ID = "pull";
	private static final int NOTIFICATION_ID = 1;
	/**
	 * DAY is 86,400,000 ms and CHECK_INTERVAL is 3,600,000 ms, so up to an hour can pass between
	 * the day running out and the reminder appearing.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static final long CHECK_INTERVAL = 60 * 60 * 1000L;

	/**
	 * Set in onCreate and cleared in onDestroy; GetInstance returns null while no service is
	 * running.
	 */
	private static PullService instance;
	/** Set by the game activity: true in onStop, false in onResume. */
	public static boolean isAppOnBackgound = false;

	private long lastLoginTime = System.currentTimeMillis();
	private String mainActivityName;
	private boolean isPush = true;
	private boolean posted = false;
	private Handler handler;

	private final Runnable checkTask = new Runnable() {
		@Override
		public void run() {
			check();
			// The task re-posts itself after every run, so the hourly check continues until
			// onDestroy removes it.
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	public static PullService GetInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		// The first periodic check runs an hour after creation; onStartCommand's own call to check
		// covers the moment of starting.
		handler.postDelayed(checkTask, CHECK_INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent, and then the values already held are kept.
		if (intent != null) {
			if (intent.hasExtra("lastLoginTime")) {
				lastLoginTime = intent.getLongExtra("lastLoginTime", System.currentTimeMillis());
				// A new login time re-arms the reminder so that a later day can post again.
				posted = false;
			}
			if (intent.getStringExtra("mainActivityName") != null) {
				mainActivityName = intent.getStringExtra("mainActivityName");
			}
		}
		check();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkTask);
		// The static is cleared only if it still points to this instance, so a newer instance is
		// not dropped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void SaveLastLoginTime() {
		lastLoginTime = System.currentTimeMillis();
		posted = false;
	}

	public void IsPush(boolean push) {
		isPush = push;
	}

	private void check() {
		// mainActivityName stays null until a start intent supplies it, and without it no
		// notification is built.
		if (!isAppOnBackgound || !isPush || posted || mainActivityName == null) {
			return;
		}
		// Example: a login at 10:00 and a check at 09:30 the next day gives 23.5 h, which is less
		// than DAY, so nothing is posted; the check at 10:30 posts.
		if (System.currentTimeMillis() - lastLoginTime < DAY) {
			return;
		}
		Intent open = new Intent();
		open.setClassName(this, mainActivityName);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, 0, open,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26; creating the same channel again on each post is
		// harmless.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle("好久不见")
				.setContentText("您已经一天没有上线了，快回来看看吧！")
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
		// From here until the next login time arrives, every check returns early.
		posted = true;
	}
}
