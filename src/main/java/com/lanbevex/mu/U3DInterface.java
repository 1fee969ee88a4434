/*
 * Sends messages from Java into the Unity engine through UnityPlayer.UnitySendMessage, logging
 * each one first with CommonBaseActivity.Print. Call targets a given method on the SDKInterface
 * object or on any named object. SendMessage wraps a type and a payload with
 * CommonBaseActivity.tojson and always delivers the result to SDKInterface.OnMessage.
 */
package com.lanbevex.mu;

import com.unity3d.player.UnityPlayer;

public class U3DInterface {
	public final static String u3dObjName = "SDKInterface";
	public final static String callBackMethodName = "OnMessage";

	public static void Call(String method, String param) {
		CommonBaseActivity.Print("U3DInterface.Call: " + method + ", " + param);
		UnityPlayer.UnitySendMessage(u3dObjName, method, param);
	}

	public static void Call(String objName, String method, String param) {
		CommonBaseActivity.Print("U3DInterface.Call: " + objName + ", " + method + ", " + param);
		UnityPlayer.UnitySendMessage(objName, method, param);
	}
	
	public static void SendMessage(String msgType, String param) {
		String msg = CommonBaseActivity.tojson(msgType, param);
		CommonBaseActivity.Print("U3DInterface.SendMessage-----" + " msg: " + msg);
		UnityPlayer.UnitySendMessage(u3dObjName, callBackMethodName, msg);
	}
}
