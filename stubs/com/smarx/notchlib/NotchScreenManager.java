/*
 * Stands in for the notch library's NotchScreenManager (com.smarx.notchlib): a small working
 * replacement on Android's own DisplayCutout API (API 28+). Older systems report no notch.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

public class NotchScreenManager {
	private static final NotchScreenManager instance = new NotchScreenManager();

	private NotchScreenManager() {
	}

	public static NotchScreenManager getInstance() {
		return instance;
	}

	/**
	 * Lets the window lay out into the cutout area on the short edges of the screen.
	 */
	public void setDisplayInNotch(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			activity.getWindow().setAttributes(params);
		}
	}

	/**
	 * Answers the callback at once from the window's current DisplayCutout. A window that is not
	 * attached yet (no root insets), or a system before API 28, is answered with no notch.
	 */
	public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
		INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
			DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
			if (cutout != null) {
				List<Rect> rects = cutout.getBoundingRects();
				if (rects != null && !rects.isEmpty()) {
					info.hasNotch = true;
					info.notchRects.addAll(rects);
				}
			}
		}
		callback.onResult(info);
	}
}
