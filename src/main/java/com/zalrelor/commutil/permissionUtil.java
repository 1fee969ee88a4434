package com.zalrelor.commutil;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers through a PermissionBack. Each instance remembers what
 * it asked, so several instances can share one activity and one request code.
 */
public class permissionUtil {
	/** Same as BaseActivity's PERMISSION_TYPE. */
	public static final int REQUEST_CODE = 23;

	private final Activity activity;
	private final PermissionBack back;
	private List<String> asked = new ArrayList<String>();

	public permissionUtil(Activity activity, PermissionBack back) {
		this.activity = activity;
		this.back = back;
	}

	/**
	 * Answers success at once when all are granted, otherwise asks for the missing ones.
	 */
	public void requestPerssion(String[] permissions) {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			asked = new ArrayList<String>();
			back.success();
			return;
		}
		asked = missing;
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
	}

	/**
	 * Answers only results of its own request: other codes, and results holding none of the
	 * permissions it asked for, are ignored.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || asked.isEmpty() || permissions == null || grantResults == null) {
			return;
		}
		boolean mine = false;
		List<String> denied = new ArrayList<String>();
		for (String p : asked) {
			// An asked permission missing from the result counts as it stands now.
			int result = ContextCompat.checkSelfPermission(activity, p);
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (p.equals(permissions[i])) {
					result = grantResults[i];
					mine = true;
				}
			}
			if (result != PackageManager.PERMISSION_GRANTED) {
				denied.add(p);
			}
		}
		if (!mine) {
			return;
		}
		asked = new ArrayList<String>();
		if (denied.isEmpty()) {
			back.success();
		} else {
			back.fail(denied);
		}
	}
}
