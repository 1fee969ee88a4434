/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.UUID;

/** A local account made at sign-in; a second login switches to a new one. */
public class User {
	private static final User INSTANCE = new User();

	private UserInfo current;

	public static User getInstance() {
		return INSTANCE;
	}

	public void login(Activity activity) {
		boolean switching = current != null;
		String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		current = new UserInfo(uid, "player_" + uid.substring(0, 6), UUID.randomUUID().toString());
		if (switching) {
			SwitchAccountNotifier notifier = QuickSDK.getInstance().getSwitchAccountNotifier();
			if (notifier != null) {
				notifier.onSuccess(current);
			}
		} else {
			LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
			if (notifier != null) {
				notifier.onSuccess(current);
			}
		}
	}

	public void logout(Activity activity) {
		current = null;
		LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
		if (notifier != null) {
			notifier.onSuccess();
		}
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
		Log.i("QuickSDK", "role name=" + role.getGameRoleName() + " id=" + role.getGameRoleID()
				+ " server=" + role.getServerName() + "(" + role.getServerID() + ")"
				+ " level=" + role.getGameUserLevel() + " isCreate=" + isCreate);
	}
}
