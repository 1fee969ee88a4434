/*
 * Passes calls from a Unity game to the Bugly crash-reporting SDK, taking the current Unity
 * activity from UnityPlayer.currentActivity wherever a Context is needed. The methods that take a
 * JSON string parse it, read optional keys and forward the values to CrashReport or BuglyLog. If
 * parsing or a typed read fails, the JSONException itself is reported through
 * CrashReport.postCatchedException and its stack trace is printed. Init is the only method here
 * that calls initCrashReport.
 */
package com.lanbevex.common;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class BuglyUtils {

	/**
	 * Integer flags count as true only when equal to 1, so {"AppId":"x","isDebug":2} starts the
	 * SDK in non-debug mode. Without an "AppId" key the strategy is built but initCrashReport is
	 * never called.
	 */
	public static void Init(String params) {
		Activity activity = UnityPlayer.currentActivity;

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity);

		try {
			JSONObject jsonobj = new JSONObject(params);
			if (jsonobj.has("AppChannel")) {
				String appchannel = jsonobj.getString("AppChannel");
				strategy.setAppChannel(appchannel);
			}
			if (jsonobj.has("EnableCatchAnrTrace")) {
				int EnableCatchAnrTrace = jsonobj.getInt("EnableCatchAnrTrace");
				strategy.setEnableCatchAnrTrace(EnableCatchAnrTrace == 1);
			}
			if (jsonobj.has("EnableRecordAnrMainStack")) {
				int EnableRecordAnrMainStack = jsonobj.getInt("EnableRecordAnrMainStack");
				strategy.setEnableRecordAnrMainStack(EnableRecordAnrMainStack == 1);
			}

			if (jsonobj.has("AppReportDelay")) {
				int AppReportDelay = jsonobj.getInt("AppReportDelay");
				strategy.setAppReportDelay(AppReportDelay);
			}
			// The device model always comes from Build.MODEL and cannot be set through params.
			strategy.setDeviceModel(Build.MODEL);

			String AppId;
			if (jsonobj.has("AppId")) {
				AppId = jsonobj.getString("AppId");
				boolean isDebug = false;
				if (jsonobj.has("isDebug")) {
					int debug = jsonobj.getInt("isDebug");
					isDebug = (debug == 1);
				}
				CrashReport.initCrashReport(activity.getApplicationContext(), AppId, isDebug, strategy);
			}
		}
		catch (JSONException e) {
			CrashReport.postCatchedException(e);
			e.printStackTrace();
		}
	}

	/**
	 * A missing "userkey" or "uservalue" becomes an empty string, and the pair is still passed to
	 * CrashReport.
	 */
	public static void putUserData(String params) {
		Activity activity = UnityPlayer.currentActivity;

		try {
			JSONObject jsonobj = new JSONObject(params);
			String key;
			if (jsonobj.has("userkey")) {
				key = jsonobj.getString("userkey");
			}
			else {
				key = "";
			}

			String value;
			if (jsonobj.has("uservalue")) {
				value = jsonobj.getString("uservalue");
			}
			else {
				value = "";
			}

			CrashReport.putUserData(activity, key, value);
		}
		catch (JSONException e) {
			CrashReport.postCatchedException(e);
			e.printStackTrace();
		}
	}

	public static void setDeviceId(String deviceId) {
		Activity activity = UnityPlayer.currentActivity;

		CrashReport.setDeviceId(activity, deviceId);
	}

	public static void setUserId(String UserId) {
		CrashReport.setUserId(UserId);
	}

	public static void setIsDevelopmentDevice() {
		Activity activity = UnityPlayer.currentActivity;
		CrashReport.setIsDevelopmentDevice(activity, true);
	}

	public static void setAllThreadStackEnable(String params) {
		Activity activity = UnityPlayer.currentActivity;
		try {
			JSONObject jsonobj = new JSONObject(params);
			// Both keys must be present. If either is missing, nothing is changed and no error is
			// reported.
			if (jsonobj.has("crashEnable") && jsonobj.has("anrEnable")) {
				boolean crashEnable = jsonobj.getInt("crashEnable") == 1;
				boolean anrEnable = jsonobj.getInt("anrEnable") == 1;
				CrashReport.setAllThreadStackEnable(activity, crashEnable, anrEnable);
			}
		}
		catch (JSONException e) {
			CrashReport.postCatchedException(e);
			e.printStackTrace();
		}
	}

	public static void setbuglylogCache(int size) {
		BuglyLog.setCache(size);
	}

	/**
	 * Levels 0 to 4 map to verbose, debug, info, warning and error. Any other value drops the
	 * message.
	 */
	public static void buglylog(int gradlevel, String tag, String msg) {
		switch (gradlevel) {
		case 0:
			BuglyLog.v(tag, msg);
			break;
		case 1:
			BuglyLog.d(tag, msg);
			break;
		case 2:
			BuglyLog.i(tag, msg);
			break;
		case 3:
			BuglyLog.w(tag, msg);
			break;
		case 4:
			BuglyLog.e(tag, msg);
			break;
		}
	}

	public static void postException(String errorType, String errorMsg, String stack) {
		Log.e("lylx", "errorType=" + errorType + "       errorMsg=" + errorMsg + "     Stack=" + stack);
		// Posted with category 4 and a null extra-data map, the same as the JSON overload below.
		CrashReport.postException(4, errorType, errorMsg, stack, null);
	}

	/**
	 * Any of "errorType", "errorMsg" or "Stack" that is missing is sent as an empty string, so a
	 * report is posted even for "{}".
	 */
	public static void postException(String params) {
		Log.e("lylx", "postException = " + params);
		try {
			JSONObject jsonobj = new JSONObject(params);
			String errorType;
			if (jsonobj.has("errorType")) {
				errorType = jsonobj.getString("errorType");
			}
			else {
				errorType = "";
			}

			String errorMsg;
			if (jsonobj.has("errorMsg")) {
				errorMsg = jsonobj.getString("errorMsg");
			}
			else {
				errorMsg = "";
			}

			String stack;
			if (jsonobj.has("Stack")) {
				stack = jsonobj.getString("Stack");
			}
			else {
				stack = "";
			}

			CrashReport.postException(4, errorType, errorMsg, stack, null);
		}
		catch (JSONException e) {
			CrashReport.postCatchedException(e);
			e.printStackTrace();
		}
	}

	public static void testJavaCrash() {
		CrashReport.testJavaCrash();
	}
}
