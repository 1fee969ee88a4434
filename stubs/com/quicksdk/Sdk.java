/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.notifier.InitNotifier;

/** Privacy dialog, init and the lifecycle calls the game hands on. */
public class Sdk {
	private static final String TAG = "QuickSDK";
	private static final Sdk INSTANCE = new Sdk();

	public static Sdk getInstance() {
		return INSTANCE;
	}

	public void showPrivace(Activity activity, final BaseCallBack callBack) {
		new AlertDialog.Builder(activity)
				.setTitle("隐私协议")
				.setMessage("请阅读并同意隐私协议后进入游戏。")
				.setCancelable(false)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onSuccess();
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onFailed();
					}
				})
				.show();
	}

	public void init(Activity activity, String productCode, String productKey) {
		Log.d(TAG, "init productCode=" + productCode);
		InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
		if (notifier == null) {
			return;
		}
		if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
			notifier.onFailed("init failed", "missing productCode or productKey");
		} else {
			notifier.onSuccess();
		}
	}

	public void onCreate(Activity activity) { Log.d(TAG, "onCreate"); }
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { Log.d(TAG, "onActivityResult " + requestCode); }
	public void onResume(Activity activity) { Log.d(TAG, "onResume"); }
	public void onRestart(Activity activity) { Log.d(TAG, "onRestart"); }
	public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent"); }
	public void onPause(Activity activity) { Log.d(TAG, "onPause"); }
	public void onStart(Activity activity) { Log.d(TAG, "onStart"); }
	public void onStop(Activity activity) { Log.d(TAG, "onStop"); }
	public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }
}
