/*
 * Plain stand-in for the iFlytek speech SDK's ErrorCode. No cloud here.
 */
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
}
