/*
 * Opens VolumeSettingsActivity with setting_type 1 and the current ringtone and notification
 * volumes. Its result comes back to WhitelistSettings under request code 3.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.view.View;

class WhitelistVolumeClickListener implements View.OnClickListener {

	final WhitelistSettings settings;

	WhitelistVolumeClickListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(View view) {

		Intent volSettings = new Intent(settings,
				VolumeSettingsActivity.class);
		volSettings.putExtra("setting_type", 1);
		volSettings.putExtra("RINGTONE", settings.ringtoneVolume);
		volSettings.putExtra("NOTIFICATION", settings.notifVolume);

		// WhitelistSettings' result handling must check for request code 3 to pick up the returned
		// volumes.
		settings
				.startActivityForResult(volSettings, 3);
	}
}
