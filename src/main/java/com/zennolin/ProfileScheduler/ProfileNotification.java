/*
 * Builds a status-bar notification that names a profile, then posts or removes it. The
 * notification is assembled once in the constructor, and show and cancel reuse it. Tapping it
 * opens MainActivity over its declared parent stack and dismisses the notification.
 */
package com.zennolin.ProfileScheduler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zennolin.ProfileSchedulerPlus.R;

public class ProfileNotification {
	public NotificationManager notificationManager;
	public Notification notification;
	public Context context;
	
	
	public ProfileNotification(Context context, String profileName, String text, int icon) {
		this.context = context;
		// The content text is the profile name, a space, then text; the ticker pairs the name with
		// the activated string.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(profileName + " " + text)
				.setTicker(profileName + " "+ context.getString(R.string.action_activated))
				.setAutoCancel(true);
		Intent resultIntent = new Intent(context, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes later builds reuse and refresh the same
		// pending intent rather than add new ones, and FLAG_IMMUTABLE stops the receiver from
		// altering it.
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
						);
		mBuilder.setContentIntent(resultPendingIntent);
		

		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = mBuilder.build();
	}
	
	public void show() {
		// Id 1 is fixed, so each show replaces any earlier notification from this class, and
		// cancel removes whichever one is current.
		notificationManager.notify(1, notification);
	}
	
	public void cancel() {
		notificationManager.cancel(1);
	}
	
}
