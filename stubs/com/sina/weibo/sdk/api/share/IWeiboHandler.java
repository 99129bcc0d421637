/*
 * Stand-in for the Weibo SDK (not served by a registry in this package): receives what Weibo sends back.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
