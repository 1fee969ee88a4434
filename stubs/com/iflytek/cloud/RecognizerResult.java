/*
 * Plain stand-in for the iFlytek speech SDK's RecognizerResult: one dictation result as JSON text.
 * No cloud here.
 */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
