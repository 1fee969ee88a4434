/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
	void onCancel(String cpOrderID);

	void onFailed(String cpOrderID, String msg, String errMsg);

	void onSuccess(String cpOrderID, String msg, String errMsg);
}
