/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

/** No billing here: every order is answered unpaid, unless a test sets paidForTests. */
public class Payment {
	private static final Payment INSTANCE = new Payment();

	/** Set only by tests; main code never sets it. */
	public static boolean paidForTests = false;

	public static Payment getInstance() {
		return INSTANCE;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		Log.i("QuickSDK", "pay order=" + order.getCpOrderID() + " goods=" + order.getGoodsName()
				+ " count=" + order.getCount() + " amount=" + order.getAmount());
		Log.i("QuickSDK", "pay answered " + (paidForTests ? "paid" : "unpaid"));
		PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
		if (notifier == null) {
			return;
		}
		if (paidForTests) {
			notifier.onSuccess(order.getCpOrderID(), "paid", "");
		} else {
			notifier.onFailed(order.getCpOrderID(), "unpaid", "no billing in this stand-in");
		}
	}
}
