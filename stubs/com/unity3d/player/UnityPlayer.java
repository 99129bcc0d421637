/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). Each message that the
 * Android side sends to a Unity object is written to the Android log under the tag "Unity", as
 * GameMain.ShareCallBack(ERROR_SHARE_SUCCEED); that log is how a test or a person sees what the game
 * was told.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String object, String method, String message) {
		// Only logs; Unity calls the named object's method.
		Log.i("Unity", object + "." + method + "(" + message + ")");
	}
}
