/*
 * Stand-in for the Unity engine's UnityPlayer (the engine itself is not part of this project).
 * Only what the project's code uses: the activity the game runs in, and the message channel to
 * the game's C# scripts, which here is logged instead of delivered.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		Log.i("Unity", objectName + "." + methodName + "(" + message + ")");
	}
}
