/*
 * Plain stand-in for the iFlytek SDK's FlowerCollector (usage statistics). No cloud here: events
 * are logged.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
	public static void onEvent(Context context, String eventId) {
		Log.d("FlowerCollector", "onEvent " + eventId);
	}
}
