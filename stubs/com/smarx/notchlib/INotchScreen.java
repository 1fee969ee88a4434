/*
 * Stands in for the notch library's INotchScreen (com.smarx.notchlib): a small working
 * replacement holding the callback and the result type that NotchScreenManager answers with.
 */
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public interface INotchScreen {

	interface NotchScreenCallback {
		void onResult(NotchScreenInfo info);
	}

	class NotchScreenInfo {
		public boolean hasNotch;
		public List<Rect> notchRects = new ArrayList<Rect>();
	}
}
