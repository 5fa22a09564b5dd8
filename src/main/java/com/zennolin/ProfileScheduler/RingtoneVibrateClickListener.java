/*
 * Three-state click cycling for WhitelistSettings. Each click passes the clicked view and the
 * current ringtoneVibrate to cycleThreeState, and that call works out the next state.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class RingtoneVibrateClickListener implements View.OnClickListener {

	final WhitelistSettings settings;

	RingtoneVibrateClickListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(final View v) {

		// cycleThreeState returns the next state. Storing it back keeps ringtoneVibrate in step
		// with the view.
		settings.ringtoneVibrate = settings.cycleThreeState(v,
				settings.ringtoneVibrate);
	}
}
