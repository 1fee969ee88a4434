/*
 * Plain stand-in for the iFlytek speech SDK's SpeechError: an error code and its description.
 * No cloud here.
 */
package com.iflytek.cloud;

public class SpeechError {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		if (withCode) {
			return description + "(错误码:" + errorCode + ")";
		}
		return description;
	}
}
