/*
 * Cancel button handler for WhitelistSettings: it sets the changed flag to false before closing
 * the screen, so the edits are treated as discarded.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class CancelSettingsClickListener implements View.OnClickListener {

	final WhitelistSettings settings;

	CancelSettingsClickListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(View v) {
		this.settings.changed = false;
		this.settings.finish();
	}
}
