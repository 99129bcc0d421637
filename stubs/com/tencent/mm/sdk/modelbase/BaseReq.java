/*
 * Stand-in for the WeChat SDK (not served by a registry in this package): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
