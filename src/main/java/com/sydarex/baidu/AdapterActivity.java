/*
 * Connects the Unity scene "GameMain" to Android and to the SdkMgr singleton. Lifecycle events are
 * passed on to SdkMgr, and results, share outcomes and debug text go back through
 * UnityPlayer.UnitySendMessage. onCreate sets up the WeChat and Weibo share APIs before the SDK.
 * Each share method does nothing when its API field is null. Photo capture and gallery picks start
 * an activity with a request code, and onActivityResult matches that code, loads the image and
 * sends it to Unity as Base64.
 */
package com.sydarex.baidu;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import m.Sgame.yzr.ResourceManager;
import m.Sgame.yzr.UnityAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Weibo share responses in onResponse, which onNewIntent reaches through
 * handleWeiboResponse.
 */
public class AdapterActivity extends UnityAdapter implements IWeiboHandler.Response
{
	private final String TAG = "Unisdk Debug";

	/**
	 * Passed to SdkMgr as JF_GAMEID in initSdk.
	 */
	final private String GAME_ID = "YOUR_GAME_ID";
	
	/**
	 * Request codes that onActivityResult matches; each sends a named message to Unity and then
	 * passes the result to SdkMgr.
	 */
	final private int ACTIVITY_PAY = 1;
	final private int ACTIVITY_LOGIN = 2;
	final private int ACTIVITY_MANAGE = 3;
	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Set in InitWXSDK and set back to null when WeChat is missing or does not support the API;
	 * ShareWX checks it before sharing.
	 */
	private IWXAPI WXAPI = null;
	
	public static final String WB_API_ID = "YOUR_WB_APP_KEY";
	public static final String WB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * Set in InitWBSDK and nulled under the same rule; ShareWB and onNewIntent both check it.
	 */
	private IWeiboShareAPI WBAPI = null;
	
	/**
	 * Set by TakePhoto and read back when the PIC_TAKE_PHOTO result arrives; empty until TakePhoto
	 * is first called.
	 */
	private String PhotoPath = "";
	
	/**
	 * Unity receives these by constant name through toString in SendCallBack, so renaming a
	 * constant changes the string Unity matches on.
	 */
	public enum ErrorFlag
	{
		ERROR_WECHAT_INIT_FAILED,
		ERROR_WECHAT_NOT_INSTALL,
		ERROR_WEIBO_INIT_FAILED,
		ERROR_WEIBO_NOT_INSTALL,
		ERROR_SHARE_SUCCEED,
		ERROR_SHARE_FAILED
	}

	private static final String IMAGE_TYPE = "image/*";
	/**
	 * Kept apart from the request codes 1 to 3 so onActivityResult can tell photo results from SDK
	 * results.
	 */
	public static final int PIC_TAKE_PHOTO = 11;
	public static final int PIC_TAKE_PICK = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		InitWXSDK();
		InitWBSDK();
		initSdk();
	}

	/**
	 * Each lifecycle override calls super first and then the matching SdkMgr handler.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		SdkMgr.getInst().handleOnResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		SdkMgr.getInst().handleOnPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		SdkMgr.getInst().handleOnStop();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		SdkMgr.getInst().handleOnRestart();
	}
	
	/**
	 * Checks request codes in a fixed order, and each matched branch returns, so a result is
	 * handled once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i(TAG, "onActivityResult !!!!!!!!!!!!!!!!!!!!!!");
		Log.i(TAG, String.valueOf(requestCode));
		Log.i(TAG, String.valueOf(resultCode));
		
		// Unity gets payDone with "2" before SdkMgr sees the result, whatever resultCode is.
		if (requestCode == ACTIVITY_PAY) {
			UnityPlayer.UnitySendMessage("GameMain", "payDone", Integer.toString(2));
			SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
			return;
		}
		
		if (requestCode == ACTIVITY_LOGIN) {
			UnityPlayer.UnitySendMessage("GameMain", "loginDone", "");
			SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
			return;
		}
		
		if (requestCode == ACTIVITY_MANAGE) {
			UnityPlayer.UnitySendMessage("GameMain", "manageDone", "");
			SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
			return;
		}
		
		// A cancelled result sends nothing back to Unity.
		if (requestCode == PIC_TAKE_PHOTO) {

			if (resultCode != RESULT_CANCELED) {
				Log.e("Unity", "GetPhotoPath");
				
				// Unity gets the raw path first, then the image loaded through
				// PhotoUtil.getImageFromPath with the arguments 40, 500 and 750, encoded as
				// Base64.
				UnityPlayer.UnitySendMessage("GameMain", "GetPath", PhotoPath);
	
				Bitmap bm = PhotoUtil.getImageFromPath(PhotoPath, 40, 500, 750);
				PhotoUtil.getImageFromPath(PhotoPath, 40, 60, 80);
				UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto", PhotoUtil.getBitmapStrBase64(bm));
			}
			return;
		}
		else if (requestCode == PIC_TAKE_PICK) {

			if (resultCode != RESULT_CANCELED) {
				Bitmap bm = null;
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();

				// The MediaStore DATA column gives a file path for the picked URI; when the query
				// returns no row, the bitmap is loaded from the URI instead.
				Cursor cur = getContentResolver().query(originalUri, null, null, null, null);
				if (cur != null && cur.moveToFirst()) {
					// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
					// DATA column.
					String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					bm = PhotoUtil.getImageFromPath(path, 40, 500, 750);
					PhotoUtil.getImageFromPath(path, 40, 60, 80);
					UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto", PhotoUtil.getBitmapStrBase64(bm));
				}
				else {
					// If getBitmap throws, bm stays null and Unity receives nothing.
					try
					{
						// 使用ContentProvider通过URI获取原始图片
						bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					} catch (IOException e)
					{
						e.printStackTrace();
					}
					
					// Compression and Base64 encoding run on a YaSuoPicThread, not on the thread
					// delivering the result.
					if (bm != null)
					{
						// 压缩图片
						new YaSuoPicThread(bm).start();
					} 
				}
				// Closes the cursor on both the path-query branch and the URI-fallback branch.
				if (cur != null) {
					cur.close();
				}
			}
			return;
		}

		// Any other request code is passed to the SDK, whatever the result.
		SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Static, so it can be called from the init methods and from onResponse alike; every share
	 * status reaches Unity as ShareCallBack.
	 */
	public static void SendCallBack(String msg)
	{
		UnityPlayer.UnitySendMessage("GameMain", "ShareCallBack", msg);
	}
	
	/**
	 * The Weibo client returns here with a new intent, and handleWeiboResponse parses it and calls
	 * onResponse on this object.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (WBAPI != null)
		{
			WBAPI.handleWeiboResponse(intent, this);
		}
	}

	/**
	 * The udid argument is ignored; Unity gets Settings.Secure.ANDROID_ID in OnSetUDID instead.
	 */
	public void onGetUDID(String udid) {
		String androididudid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		UnityPlayer.UnitySendMessage("GameMain", "OnSetUDID", androididudid);
	}

	/**
	 * Creates and registers the API, then drops it if IsWXEnabled fails, so later ShareWX calls do
	 * nothing and Unity is told ERROR_WECHAT_NOT_INSTALL.
	 */
	protected void InitWXSDK()
	{
		WXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);    //初始化
		WXAPI.registerApp(WX_APP_ID);    //将app_id注册到微信

		if (!IsWXEnabled())
		{
			WXAPI = null;
			SendCallBack(ErrorFlag.ERROR_WECHAT_NOT_INSTALL.toString());
		}
	}
	
	/**
	 * Same pattern as InitWXSDK: the API is dropped and ERROR_WEIBO_NOT_INSTALL is sent when
	 * IsWBEnabled fails.
	 */
	protected void InitWBSDK()
	{
		WBAPI = WeiboShareSDK.createWeiboAPI(this, WB_API_ID);

		if (!IsWBEnabled())
		{
			WBAPI = null;
			SendCallBack(ErrorFlag.ERROR_WEIBO_NOT_INSTALL.toString());
		}
	}
	
	/**
	 * The null check comes first, so the install and support checks are never called on a null
	 * API.
	 */
	public boolean IsWXEnabled()
	{
		if (WXAPI == null || !WXAPI.isWXAppInstalled() || !WXAPI.isWXAppSupportAPI()) 
		{
			return false;
		}
		return true;
	}
	
	public boolean IsWBEnabled()
	{
		if (WBAPI == null || !WBAPI.isWeiboAppInstalled() || !WBAPI.isWeiboAppSupportAPI()) 
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Thumbnail width in pixels for ShareWX.
	 */
	private static final int THUMB_SIZE = 30;
	public void ShareWX(String path)
	{
		if (WXAPI != null)
		{
			Bitmap bmp = BitmapFactory.decodeFile(path);
			
			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.description = "Share WeChat";

			// Height keeps the aspect ratio using integer division: a 1080x1920 image gives 30x53,
			// since 1920*30/1080 is 53.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, bmp.getHeight() * THUMB_SIZE / bmp.getWidth(), true);
			// bmp is not used again in this method after imgObj and the thumbnail have been built
			// from it.
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds tags the request as its transaction.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// WXSceneTimeline posts to the user's Moments feed rather than to a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			WXAPI.sendReq(req);
		}
	}
	
	public void ShareWB(String path)
	{
		if (WBAPI != null)
		{
			ImageObject imageObject = new ImageObject();
			Bitmap bmp = BitmapFactory.decodeFile(path);
			imageObject.setImageObject(bmp);

			TextObject textObject = new TextObject();
			textObject.text = "影之刃";

			WeiboMultiMessage msg = new WeiboMultiMessage();
			msg.mediaObject = imageObject;
			msg.textObject = textObject;
			

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = msg;
			WBAPI.sendRequest(request);
		}
	}

	/**
	 * errCode 0 reports ERROR_SHARE_SUCCEED; any other code reports ERROR_SHARE_FAILED.
	 */
	@Override
	public void onResponse(BaseResponse baseResp)
	{
		if (baseResp.errCode == 0)
		{
			SendCallBack(ErrorFlag.ERROR_SHARE_SUCCEED.toString());
		}
		else
		{
			SendCallBack(ErrorFlag.ERROR_SHARE_FAILED.toString());
		}
	}
	
	/**
	 * Properties are set before ntInit; when init finishes, announcement info is requested
	 * whatever the success value.
	 */
	protected void initSdk()
	{
		SdkMgr.init(this);
		SdkMgr.getInst().setPropStr("JF_GAMEID", GAME_ID);
		//把日志在自己服务器打印一份
		SdkMgr.getInst().setPropStr("JF_OPEN_LOG_URL", "http://applog.game.netease.com:9990/open_log");
		SdkMgr.getInst().setPropStr("JF_PAY_LOG_URL", "http://applog.game.netease.com:9990/pay_log");
		//把日志在自己服务器打印一份时，这个私钥应该与自己日志的服务器保持一致
		SdkMgr.getInst().setPropStr("JF_LOG_KEY", "YOUR_LOG_KEY");
		SdkMgr.getInst().ntInit(new OnFinishInitListener() {
			public void finishInit(int success){
				SdkMgr.getInst().ntGetAnnouncementInfo();
			}
		});
	}

	/**
	 * timeLater is in seconds: the alarm fires 1000*timeLater ms from now, and the debug text
	 * shows timeLater/60 whole minutes, so 90 shows 1. The id is the PendingIntent request code,
	 * so scheduling the same id again replaces the earlier alarm.
	 */
	public void pushNotification(String title, String message, long timeLater, int id)
	{
		Intent intent = new Intent(this, PushService.class);
		intent.putExtra("title", title); //标题
		intent.putExtra("message", message); //内容
		intent.putExtra("time", timeLater); //时长
		intent.putExtra("id", id);

		PendingIntent pintent = PendingIntent.getService(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm=(AlarmManager)getSystemService(ALARM_SERVICE);

		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+1000*timeLater, pintent);
		showMsg(""+(timeLater/60)+" minutes later will push id "+id);
	}

	/**
	 * Cancels the PushService alarms with request codes 0 to 8, then removes every notification
	 * this app has posted.
	 */
	public void clearNotification()
	{
		int count = 9;
		for(int i=0; i<count;i++)
		{
			Intent intent = new Intent(this, PushService.class);
			PendingIntent pintent = PendingIntent.getService(this, i, intent, 0);
			AlarmManager alarm=(AlarmManager)getSystemService(ALARM_SERVICE);
			alarm.cancel(pintent);
		}
		
		NotificationManager nmanager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		nmanager.cancelAll();
	}

	/**
	 * Reads the config.json asset, joining its lines without newlines, parses it and returns
	 * distro_id. A missing asset, a read error, bad JSON or an absent key each return null.
	 */
	public String getDistroId()
	{
		String text = null;
		InputStreamReader inputreader = null;
		try {
			inputreader = new InputStreamReader(getAssets().open("com.netease.apk_distro/config.json"));
		} catch (IOException e1) {
			return null;
		}
		BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder builder = new StringBuilder();

        try
		{
			while((line = buffreader.readLine()) != null)
			{
			    builder.append(line);
			}
			buffreader.close();
		} catch (IOException e)
		{
			return null;
		}
        
    	try
		{
			JSONObject obj = new JSONObject(builder.toString());
			text = obj.getString("distro_id");
		} catch (JSONException e)
		{
			return null;
		}
		
		return text;
	}

	/**
	 * Logs the text locally and also sends it to Unity's DebugLog with an "Android-" prefix.
	 */
	public void showMsg(String msg)
	{
		Log.i(TAG, msg);
		UnityPlayer.UnitySendMessage("GameMain", "DebugLog", "Android-" + msg);
	}
	
	/**
	 * Opens the SDK exit view only when SdkMgr reports FEATURE_EXIT_VIEW; otherwise it does
	 * nothing.
	 */
	public void OpenExitWindow() 
	{
		Log.e("UniSDK", "Open Exit Window if possible");
		if (SdkMgr.getInst().hasFeature("FEATURE_EXIT_VIEW"))
		{
			SdkMgr.getInst().ntOpenExitView();
		}
	}
	
	/**
	 * SdkMgr.exit runs before finish closes the activity.
	 */
	public void exitApp()
	{
        showMsg("Unisdk: exit app");
		SdkMgr.getInst().exit();
        finish();
	}

	public String initResourceManager(String ab)
	{
		return ResourceManager.init(getAssets(), ab);
	}

	/**
	 * Looks up the SDK version for the channel SdkMgr reports.
	 */
	public String getSDKVersion()
	{
		String channelID = SdkMgr.getInst().getChannel();
		return SdkMgr.getInst().getSDKVersion(channelID);
	}
	
	/**
	 * Opens an image picker on external media; the choice comes back under PIC_TAKE_PICK.
	 */
	public void TakePic()
	{
		Log.i(TAG, "TakePic!!!!!!!!!!!!!!!!!!!!!!");
		Log.i(TAG, String.valueOf(PIC_TAKE_PICK));
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
		startActivityForResult(intent, PIC_TAKE_PICK);
	}
	
	public void TakePhoto()
	{
		Log.i(TAG, "TakePhoto!!!!!!!!!!!!!!!!!!!!!!");
		// The camera writes the photo to PhotoPath, and onActivityResult reads it with PIC_TAKE_PHOTO.
		File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		// The file name is the current time in milliseconds, so each call targets a new file in
		// the app's external pictures directory.
		PhotoPath = photo.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, PIC_TAKE_PHOTO);
	}
	
	
	/**
	 * Holds one bitmap, compresses it on its own thread and sends the Base64 result to Unity's
	 * ShowPhoto.
	 */
	class YaSuoPicThread extends Thread {

		private Bitmap bitmap;

		public YaSuoPicThread(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run()
		{
			// The field is replaced by the compressed bitmap before it is encoded.
			bitmap = PhotoUtil.compressImage(bitmap);
			UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto", PhotoUtil.getBitmapStrBase64(bitmap));
		}

	}
};
