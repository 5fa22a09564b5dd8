/*
 * View click handler for the notification vibrate control in WhitelistSettings. The clicked view
 * is passed to cycleThreeState together with the current value.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class NotifVibrateClickListener implements View.OnClickListener {

	final WhitelistSettings settings;

	NotifVibrateClickListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(final View v) {

		// cycleThreeState returns the next state. Storing it back keeps notifVibrate in step with
		// the view.
		settings.notifVibrate = settings.cycleThreeState(v,
				settings.notifVibrate);
	}
}
