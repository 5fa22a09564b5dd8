package com.zennolin.ProfileScheduler;

import android.view.View;

class PickNotificationClickListener implements View.OnClickListener {

	final WhitelistSettings settings;

	PickNotificationClickListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(final View v) {

		// cycleThreeState returns the next state. Storing it back keeps notifVibrate in step with
		// the view.
		settings.notifVibrate_ = settings.cycleThreeState(v,
				settings.notifVibrate_);
	}
}
