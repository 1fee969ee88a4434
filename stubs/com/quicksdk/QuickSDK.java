/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/** Holds the notifiers the game registers. */
public class QuickSDK {
	private static final QuickSDK INSTANCE = new QuickSDK();

	private InitNotifier initNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private SwitchAccountNotifier switchAccountNotifier;
	private PayNotifier payNotifier;
	private ExitNotifier exitNotifier;

	public static QuickSDK getInstance() {
		return INSTANCE;
	}

	public void setInitNotifier(InitNotifier n) { initNotifier = n; }
	public void setLoginNotifier(LoginNotifier n) { loginNotifier = n; }
	public void setLogoutNotifier(LogoutNotifier n) { logoutNotifier = n; }
	public void setSwitchAccountNotifier(SwitchAccountNotifier n) { switchAccountNotifier = n; }
	public void setPayNotifier(PayNotifier n) { payNotifier = n; }
	public void setExitNotifier(ExitNotifier n) { exitNotifier = n; }

	InitNotifier getInitNotifier() { return initNotifier; }
	LoginNotifier getLoginNotifier() { return loginNotifier; }
	LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
	SwitchAccountNotifier getSwitchAccountNotifier() { return switchAccountNotifier; }
	PayNotifier getPayNotifier() { return payNotifier; }
}
