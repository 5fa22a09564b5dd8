/*
 * Opens the volume settings screen preloaded with the profile's six current volume levels.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.view.View;

class VolumeSettingsClickListener implements View.OnClickListener {
		final ProfileSettings settings;
		VolumeSettingsClickListener(ProfileSettings settings) {
			this.settings = settings;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(settings, VolumeSettingsActivity.class);
			// Type 0 and the six volume extras seed the screen, and its result comes back to
			// settings under request code 6.
			intent.putExtra("setting_type", 0);
			intent.putExtra("RINGTONE", settings.ringVolume);
			intent.putExtra("NOTIFICATION", settings.notifVolume);
			intent.putExtra("ALARM", settings.alarmVolume);
			intent.putExtra("MEDIA", settings.mediaVolume);
			intent.putExtra("SYSTEM", settings.systemVolume);
			intent.putExtra("VOICE", settings.voiceVolume);
			settings.startActivityForResult(intent, 6);
			
		}
		
	}
