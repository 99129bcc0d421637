/*
 * Stand-in for the Weibo SDK (not served by a registry in this package): Weibo's answer; errCode 0 is success.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
}
