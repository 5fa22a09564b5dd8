// Stand-in for the support library's NotificationCompat.Builder under its shrunk name (android.support.v4.app.ao).
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class ao {

	static final String DEFAULT_CHANNEL_ID = "default";

	private final Notification.Builder builder;

	public ao(Context context) {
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

	/** setSmallIcon */
	public ao a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	/** setContentTitle */
	public ao a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	/** setContentText */
	public ao b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	/** setTicker */
	public ao c(CharSequence tickerText) {
		builder.setTicker(tickerText);
		return this;
	}

	/** setAutoCancel */
	public ao a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	/** setContentIntent */
	public ao a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	/** build */
	public Notification a() {
		return builder.build();
	}
}
