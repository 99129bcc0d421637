/*
 * Stand-in for the WeChat SDK (not served by a registry in this package): it asks the PackageManager whether WeChat's app is
 * installed, hands a share to that app by startActivity with the request in the Intent's extras, and
 * reads the errCode of the Intent that WeChat sends back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			// The id is ignored and nothing is registered here; WeChat's SDK registers it with the
			// app.
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			// Same as installed here; WeChat's SDK also checks the app's API version.
			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			public boolean sendReq(BaseReq req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.putExtra("appId", appId)
						.putExtra("transaction", share.transaction)
						.putExtra("scene", share.scene)
						.putExtra("description", share.message.description)
						.putExtra("thumbData", share.message.thumbData)
						.putExtra("imageData", share.message.mediaObject.imageData);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("errCode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
