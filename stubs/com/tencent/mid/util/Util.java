/*
 * Stands in for the Tencent MID SDK's Util: a small working replacement with only the logging
 * call the project makes.
 */
package com.tencent.mid.util;

import android.util.Log;

public class Util {
	public static void logInfo(String msg) {
		Log.i("MID", msg);
	}
}
