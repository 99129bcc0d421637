/*
 * Stand-in for the Weibo SDK (not served by a registry in this package): a share of text and an image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public ImageObject mediaObject;
	public TextObject textObject;
}
