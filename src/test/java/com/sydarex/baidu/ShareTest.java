/*
 * Checks that a screenshot is shared to WeChat and Weibo through AdapterActivity: the Intent sent
 * to each app's package, the image data it carries, and how the answers come back as
 * GameMain.ShareCallBack. Each test's callback list starts with the start-up error for whichever
 * app is not installed.
 */
package com.sydarex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydarex.baidu.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	String image() throws Exception
	{
		File file = folder.newFile("shot.jpg");
		// The same 1080 x 1920 file is used for both apps, so the scale of each image can be
		// checked.
		PhotoTest.writeImage(file, 1080, 1920);
		return file.getPath();
	}

	@Test
	public void weChatGetsTheTimelineShareAndItsAnswerReachesGameMain() throws Exception
	{
		AdapterActivityTest.install("com.tencent.mm");
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		activity.ShareWX(image());

		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.getIntExtra("scene", -1));
		byte[] thumbData = share.getByteArrayExtra("thumbData");
		Bitmap thumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
		assertEquals(30, thumb.getWidth());
		// A 30-wide thumbnail keeps the ratio: 1920 x 30 / 1080 = 53.3, which gives 53.
		assertEquals(53, thumb.getHeight());

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("errCode", 0)).setup().get();
		assertTrue(entry.isFinishing());
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -2)).setup();
		assertEquals(Arrays.asList("ERROR_WEIBO_NOT_INSTALL", "ERROR_SHARE_SUCCEED", "ERROR_SHARE_FAILED"), UnityLog.sent("ShareCallBack"));
	}

	@Test
	public void weChatMissingSharesNothing() throws Exception
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		activity.ShareWX(image());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void weiboGetsTextAndImageAndItsAnswerReachesGameMain() throws Exception
	{
		AdapterActivityTest.install("com.sina.weibo");
		ActivityController<AdapterActivity> controller = Robolectric.buildActivity(AdapterActivity.class).setup();
		controller.get().ShareWB(image());

		Intent share = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.sina.weibo", share.getPackage());
		// The activity fixes the text, and the image goes at full width, unlike WeChat's
		// thumbnail.
		assertEquals("影之刃", share.getStringExtra("text"));
		byte[] imageData = share.getByteArrayExtra("imageData");
		assertEquals(1080, BitmapFactory.decodeByteArray(imageData, 0, imageData.length).getWidth());

		// Weibo's answers arrive through onNewIntent: errCode 0 reports success and 1 reports
		// failure.
		controller.newIntent(new Intent().putExtra("errCode", 0));
		controller.newIntent(new Intent().putExtra("errCode", 1));
		assertEquals(Arrays.asList("ERROR_WECHAT_NOT_INSTALL", "ERROR_SHARE_SUCCEED", "ERROR_SHARE_FAILED"), UnityLog.sent("ShareCallBack"));
	}

	@Test
	public void weiboMissingDoesNothing() throws Exception
	{
		ActivityController<AdapterActivity> controller = Robolectric.buildActivity(AdapterActivity.class).setup();
		controller.get().ShareWB(image());
		// Even an answer with no share behind it sends nothing beyond the two start-up errors.
		controller.newIntent(new Intent().putExtra("errCode", 0));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertEquals(Arrays.asList("ERROR_WECHAT_NOT_INSTALL", "ERROR_WEIBO_NOT_INSTALL"), UnityLog.sent("ShareCallBack"));
	}
}
