/*
 * Click handler that sends every tap to WhitelistSettings.showVibrateDialog; it reads nothing from
 * the tapped view, so one instance can serve several views.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * A tap on the settings row opens the vibrate dialog.
 */
class WhitelistVibrateRowClickListener implements View.OnClickListener {

	final WhitelistSettings settings;

	WhitelistVibrateRowClickListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(View v) {
		this.settings.showVibrateDialog();
	}
}
