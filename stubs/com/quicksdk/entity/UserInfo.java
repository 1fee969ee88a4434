/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk.entity;

public class UserInfo {
	private final String uid;
	private final String userName;
	private final String token;

	public UserInfo(String uid, String userName, String token) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
	}

	public String getUID() { return uid; }
	public String getUserName() { return userName; }
	public String getToken() { return token; }
}
