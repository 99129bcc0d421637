/*
 * Drives AdapterActivity through Robolectric and checks it by the log lines that UnityLog reads:
 * the messages sent to GameMain and the calls that reached SdkMgr. Each test builds a fresh
 * activity with setup(), which runs create, start and resume, so the start-up messages are already
 * logged when the assertions run.
 */
package com.sydarex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.netease.ntunisdk.base.SdkMgr;

import java.util.Arrays;
import java.util.List;

import m.Sgame.yzr.EHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdapterActivityTest
{
	/**
	 * Registers a package with Robolectric's package manager so the activity finds that app
	 * installed; it must be called before the activity is built, because installed apps are
	 * checked at start.
	 */
	static void install(String packageName)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void startWithoutShareAppsTellsGameMainAndInitsTheSdk()
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		// With neither app installed, both errors go out at start, the WeChat one first.
		assertEquals(Arrays.asList("ERROR_WECHAT_NOT_INSTALL", "ERROR_WEIBO_NOT_INSTALL"), UnityLog.sent("ShareCallBack"));
		assertFalse(activity.IsWXEnabled());
		assertFalse(activity.IsWBEnabled());
		List<String> sdk = UnityLog.sdk();
		assertTrue(sdk.contains("setPropStr JF_GAMEID=YOUR_GAME_ID"));
		// The props are set before ntInit, and the announcement is requested only after it.
		assertTrue(sdk.indexOf("ntInit") < sdk.indexOf("ntGetAnnouncementInfo"));
		assertTrue(sdk.indexOf("setPropStr JF_LOG_KEY=YOUR_LOG_KEY") < sdk.indexOf("ntInit"));
	}

	@Test
	public void startWithBothShareAppsSendsNoError()
	{
		install("com.tencent.mm");
		install("com.sina.weibo");
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		assertTrue(UnityLog.sent("ShareCallBack").isEmpty());
		assertTrue(activity.IsWXEnabled());
		assertTrue(activity.IsWBEnabled());
	}

	@Test
	public void lifecycleReachesSdkMgr()
	{
		ActivityController<AdapterActivity> controller = Robolectric.buildActivity(AdapterActivity.class).setup();
		// setup() has already resumed the activity, which produces handleOnResume; pause, stop and
		// restart produce the other three.
		controller.pause().stop().restart();
		List<String> sdk = UnityLog.sdk();
		assertTrue(sdk.containsAll(Arrays.asList("handleOnResume", "handleOnPause", "handleOnStop", "handleOnRestart")));
	}

	@Test
	public void sdkResultsTellGameMainAndSdkMgr()
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		// Result -1 is RESULT_OK; codes 1 to 3 each answer GameMain once, and the text sent to
		// payDone is "2".
		shadowOf(activity).callOnActivityResult(1, -1, null);
		shadowOf(activity).callOnActivityResult(2, -1, null);
		shadowOf(activity).callOnActivityResult(3, -1, null);
		assertEquals(Arrays.asList("2"), UnityLog.sent("payDone"));
		assertEquals(1, UnityLog.sent("loginDone").size());
		assertEquals(1, UnityLog.sent("manageDone").size());
		assertTrue(UnityLog.sdk().containsAll(Arrays.asList("handleOnActivityResult 1 -1",
				"handleOnActivityResult 2 -1", "handleOnActivityResult 3 -1")));

		// An unknown code and a cancelled result (0) still reach SdkMgr.
		shadowOf(activity).callOnActivityResult(99, -1, null);
		assertTrue(UnityLog.sdk().contains("handleOnActivityResult 99 -1"));
		shadowOf(activity).callOnActivityResult(99, 0, null);
		assertTrue(UnityLog.sdk().contains("handleOnActivityResult 99 0"));
	}

	@Test
	public void udidAndDebugLog()
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// The argument is empty, yet the id stored in Settings.Secure comes back, so the reply is
		// read from the system setting.
		activity.onGetUDID("");
		assertEquals(Arrays.asList("a1b2c3"), UnityLog.sent("OnSetUDID"));
		activity.showMsg("hello");
		// showMsg prefixes "Android-" before sending to DebugLog.
		assertEquals(Arrays.asList("Android-hello"), UnityLog.sent("DebugLog"));
	}

	@Test
	public void distroIdComesFromTheShippedConfig()
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		assertEquals("local", activity.getDistroId());
	}

	@Test
	public void exitViewOnlyWithTheFeatureAndExitFinishes()
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		activity.OpenExitWindow();
		// Unless the FEATURE_EXIT_VIEW prop is "1", the exit view is not opened; hasFeature in
		// SdkMgr compares the prop with "1".
		assertFalse(UnityLog.sdk().contains("ntOpenExitView"));
		SdkMgr.getInst().setPropStr("FEATURE_EXIT_VIEW", "1");
		activity.OpenExitWindow();
		assertTrue(UnityLog.sdk().contains("ntOpenExitView"));

		activity.exitApp();
		assertTrue(UnityLog.sdk().contains("exit"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sdkVersionIsForTheReportedChannel()
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		SdkMgr.getInst().setPropStr("CHANNEL", "store7");
		// CHANNEL is set after start, so the activity reads it at call time; both sides give
		// "store7-1.0" here.
		assertEquals(SdkMgr.getInst().getSDKVersion("store7"), activity.getSDKVersion());
	}

	@Test
	public void resourceManagerAnswersFromTheNativeLibrary()
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		String before = activity.initResourceManager("ab");
		// before also serves as the failure message, so a wrong prefix shows the whole answer.
		assertTrue(before, before.startsWith("ab:assets:"));
		EHelper.initPath("game", "scripts/", "scripts.bin", true);
		// After EHelper.initPath, the answer carries "game@scripts/" after the "ab:assets:"
		// prefix.
		assertEquals("ab:assets:game@scripts/", activity.initResourceManager("ab"));
	}
}
