/*
 * Turns Robolectric's ShadowLog entries into lists in log order: under the tag "Unity" the texts
 * sent to GameMain, and under "SdkMgr" the calls made.
 */
package com.sydarex.baidu;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Reads what the stand-ins logged: the messages to GameMain, and the calls that reached SdkMgr. */
public class UnityLog
{
	/** The texts sent to GameMain.method, in order. */
	public static List<String> sent(String method)
	{
		List<String> texts = new ArrayList<String>();
		String prefix = "GameMain." + method + "(";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			if (item.msg.startsWith(prefix))
			{
				// Drops the prefix and the closing parenthesis, so "GameMain.payDone(2)" gives
				// "2"; the "(" in the prefix keeps one method name from matching a longer one.
				texts.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
			}
		}
		return texts;
	}

	public static List<String> sdk()
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkMgr"))
		{
			calls.add(item.msg);
		}
		return calls;
	}

	/** Waits for a background thread's message to GameMain.method. */
	public static List<String> await(String method) throws InterruptedException
	{
		// Waits at most 200 × 50 ms, about ten seconds; after that an empty list is returned.
		for (int i = 0; i < 200 && sent(method).isEmpty(); i++)
		{
			Thread.sleep(50);
		}
		return sent(method);
	}
}
