// Stand-in for the support library's NotificationCompat (android.support.v4.app.NotificationCompat): its Builder hands on to Notification.Builder, with a default channel.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {

	public static class Builder {

		static final String DEFAULT_CHANNEL_ID = "default";

		private final Notification.Builder builder;

		public Builder(Context context) {
			// From API 26 this stub creates a channel with id "default", named after the app
			// label, if it is missing, and always posts to it; the library's single-argument
			// Builder creates and sets no channel.
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
					CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
					manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
				}
				builder = new Notification.Builder(context, DEFAULT_CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			builder.setTicker(tickerText);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
