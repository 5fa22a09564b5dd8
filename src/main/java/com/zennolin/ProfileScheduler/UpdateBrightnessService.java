/*
 * Handles each request on the IntentService worker thread. It writes the brightness mode, and for
 * a fixed level the level itself, through Settings.System, then starts the activity that applies
 * the same level to a window at once.
 */
package com.zennolin.ProfileScheduler;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;

/**
 * Applies a profile's brightness: -2 automatic, -1 no change, 0-255 a fixed level. A fixed level
 * is also shown at once through UpdateBrightnessActivity.
 */
public class UpdateBrightnessService extends IntentService {

	public UpdateBrightnessService() {
		super("UpdateBrightnessService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra defaults to -1 and so changes nothing.
		int brightness = intent.getIntExtra("brightness", -1);
		if (brightness == -1) {
			return;
		}
		if (brightness == -2) {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
			Intent show = new Intent(this, UpdateBrightnessActivity.class);
			show.putExtra("brightness", brightness);
			// Needed to start an activity from a Service context, which has no task of its own.
			show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(show);
		}
	}
}
