/*
 * Stand-in for the WeChat SDK (not served by a registry in this package): WeChat's answer; errCode 0 is success.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
