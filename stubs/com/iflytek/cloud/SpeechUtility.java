/*
 * Plain stand-in for the iFlytek speech SDK's SpeechUtility (sign-in to the speech cloud).
 * No cloud here: it only keeps the parameters it was created with.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
