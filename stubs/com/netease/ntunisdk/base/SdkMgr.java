/*
 * Stand-in for the UniSDK's SdkMgr (a sign-in and billing service, not rebuilt). It keeps the props it
 * is given and writes every call that the activity forwards to the Android log under the tag "SdkMgr".
 * It signs nobody in and takes no payment.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SdkMgr {
	private static final String TAG = "SdkMgr";
	private static final String VERSION = "1.0";
	private static SdkMgr inst;
	private final Map<String, String> props = new HashMap<String, String>();

	public static void init(Context context) {
		inst = new SdkMgr();
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static SdkMgr getInst() {
		return inst;
	}

	public void setPropStr(String key, String value) {
		props.put(key, value);
		Log.i(TAG, "setPropStr " + key + "=" + value);
	}

	/** A feature is on when a prop of its name was given as "1". */
	public boolean hasFeature(String feature) {
		return "1".equals(props.get(feature));
	}

	public String getChannel() {
		return props.containsKey("CHANNEL") ? props.get("CHANNEL") : "local";
	}

	public String getSDKVersion(String channel) {
		return channel + "-" + VERSION;
	}

	public void ntInit(OnFinishInitListener listener) {
		Log.i(TAG, "ntInit");
		listener.finishInit(1);
	}

	public void ntGetAnnouncementInfo() {
		Log.i(TAG, "ntGetAnnouncementInfo");
	}

	public void ntOpenExitView() {
		Log.i(TAG, "ntOpenExitView");
	}

	public void exit() {
		Log.i(TAG, "exit");
	}

	public void handleOnResume() {
		Log.i(TAG, "handleOnResume");
	}

	public void handleOnPause() {
		Log.i(TAG, "handleOnPause");
	}

	public void handleOnStop() {
		Log.i(TAG, "handleOnStop");
	}

	public void handleOnRestart() {
		Log.i(TAG, "handleOnRestart");
	}

	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "handleOnActivityResult " + requestCode + " " + resultCode);
	}
}
