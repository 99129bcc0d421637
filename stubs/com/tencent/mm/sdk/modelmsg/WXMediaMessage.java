/*
 * Stand-in for the WeChat SDK (not served by a registry in this package): the shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXImageObject mediaObject;
	public String description;
	public byte[] thumbData;
}
