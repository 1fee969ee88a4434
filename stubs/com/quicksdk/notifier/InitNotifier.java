/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String msg, String errMsg);
}
