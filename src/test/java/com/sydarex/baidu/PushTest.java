/*
 * Checks the local notification cycle: pushNotification schedules an alarm, the alarm's
 * PendingIntent starts PushService, and the service posts and stops itself. clearNotification
 * removes both the alarms and the posted notifications.
 */
package com.sydarex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Test
	public void alarmStartsPushServiceWhichShowsTheNotification() throws Exception
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		long now = System.currentTimeMillis();
		// The arguments are title, message, delay in seconds and id.
		activity.pushNotification("t", "m", 3600, 2);

		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 3600 s is 3600000 ms after now; the last argument allows one second between the two
		// clock readings.
		assertEquals(now + 3600 * 1000, alarm.getTriggerAtMs(), 1000);
		// The debug text gives the delay in minutes: 3600 / 60 = 60.
		assertEquals(Arrays.asList("Android-60 minutes later will push id 2"), UnityLog.sent("DebugLog"));

		// Firing the alarm only records the started service; the test then builds PushService from
		// that Intent and calls startCommand with flags 0 and start id 1.
		alarm.operation.send();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		assertEquals("t", shadowOf(shown).getContentTitle());
		assertEquals("m", shadowOf(shown).getContentText());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void clearCancelsAlarmsAndNotifications()
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		activity.pushNotification("a", "b", 60, 0);
		activity.pushNotification("c", "d", 120, 8);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// This one is posted directly rather than through the activity, yet clearNotification
		// removes it too, so it cancels every notification of the app.
		notifications.notify(5, new Notification());

		activity.clearNotification();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(0, shadowOf(notifications).size());
	}
}
