/*
 * Save button handler for WhitelistSettings. It sets changed to true first; then a new contact
 * goes through showWhitelistDialog, while an existing one returns its result directly.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class SaveSettingsClickListener implements View.OnClickListener {

	final WhitelistSettings settings;

	SaveSettingsClickListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(View v) {
		this.settings.changed = true;
		if (this.settings.isNewContact) {
			this.settings.showWhitelistDialog();
		} else {
			this.settings.finishWithResult();
		}
	}
}
