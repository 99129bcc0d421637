/*
 * Loads the launch activity's class by name from the package manager's launch Intent, runs it to
 * resume, and prints the ShadowLog lines under the two tags; it asserts nothing.
 */
package com.sydarex.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, with Robolectric as the host: launches the launcher activity that the manifest names,
 * as Android does, and prints what the game and the SDK were told. Run it by name (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample
{
	@Test
	public void launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// The Intent names the activity that the manifest marks as MAIN and LAUNCHER; it is null
		// when there is none, which ends the run on the next line.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).create().start().resume();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			if (item.tag.equals("Unity") || item.tag.equals("SdkMgr"))
			{
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}
