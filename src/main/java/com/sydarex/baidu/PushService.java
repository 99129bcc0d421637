/*
 * Turns the title, message and id extras of each start Intent into a notification, then stops
 * itself; nothing is kept between starts.
 */
package com.sydarex.baidu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the alarm that AdapterActivity.pushNotification sets: shows the Intent's title and
 * message under its id, then stops.
 */
public class PushService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(intent.getStringExtra("title"))
					.setContentText(intent.getStringExtra("message"))
					.setAutoCancel(true)
					.build();
			NotificationManager nmanager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// A missing id extra gives 0, and a later notification under the same id replaces the
			// earlier one.
			nmanager.notify(intent.getIntExtra("id", 0), notification);
		}
		// stopSelf(startId) ends the service only if no newer start has arrived, and
		// START_NOT_STICKY keeps the system from recreating it.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
