/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk;

public abstract class BaseCallBack {
	public abstract void onSuccess(Object... results);

	public abstract void onFailed(Object... results);
}
