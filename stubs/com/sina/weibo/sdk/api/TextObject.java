/*
 * Stand-in for the Weibo SDK (not served by a registry in this package): the text of a share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
