/*
 * Confirm handler for a vibrate dialog: it reads ringtoneVibrate and notifVibrate from
 * WhitelistSettings and turns them into text with ProfileUtils.buildRingerStatus. It shows that
 * text on vibrateRow and then dismisses the dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class WhitelistVibrateOkListener implements DialogInterface.OnClickListener {

	final WhitelistSettings settings;

	WhitelistVibrateOkListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The summary is rebuilt from both vibrate states, so the vibrate row shows the confirmed
		// choice.
		String ringerStatusStr = ProfileUtils
				.buildRingerStatus(
						settings,
						settings.ringtoneVibrate, settings.notifVibrate);

		this.settings.setSummaryText(this.settings.vibrateRow,
				ringerStatusStr);

		dialog.dismiss();
	}
}
