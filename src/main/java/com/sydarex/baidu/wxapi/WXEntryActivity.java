/*
 * Receives the result of a WeChat share: onCreate creates and registers the API client and hands
 * it the launching intent, which leads to onResp; error code 0 is reported to AdapterActivity as
 * share succeeded, and any other code as share failed.
 */
package com.sydarex.baidu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sydarex.baidu.AdapterActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI WXAPI;

	// 接收微信分享的结果并回调
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.WXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		this.WXAPI.registerApp("YOUR_WECHAT_APP_ID");
		this.WXAPI.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			AdapterActivity.SendCallBack(AdapterActivity.ErrorFlag.ERROR_SHARE_SUCCEED.toString());
		} else {
			AdapterActivity.SendCallBack(AdapterActivity.ErrorFlag.ERROR_SHARE_FAILED.toString());
		}

		// Finishing after either outcome keeps this entry screen from staying open.
		this.finish();
	}


}
