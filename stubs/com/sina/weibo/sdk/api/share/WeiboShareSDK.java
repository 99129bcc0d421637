/*
 * Stand-in for the Weibo SDK (not served by a registry in this package): it asks the PackageManager whether Weibo's app is
 * installed, hands a share's text and image to that app by startActivity, and reads the errCode of
 * the Intent that Weibo sends back.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			// Same as installed here; the Weibo SDK also checks the app's API support.
			public boolean isWeiboAppSupportAPI() {
				return isWeiboAppInstalled();
			}

			// Always true here, while the Weibo SDK can return false.
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
						.putExtra("appKey", appKey)
						.putExtra("transaction", request.transaction)
						.putExtra("text", request.multiMessage.textObject.text)
						.putExtra("imageData", request.multiMessage.mediaObject.imageData);
				context.startActivity(intent);
				return true;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (!intent.hasExtra("errCode")) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra("errCode", 0);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
