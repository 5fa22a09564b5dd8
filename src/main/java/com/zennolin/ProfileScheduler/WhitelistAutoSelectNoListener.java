/*
 * Dialog button handler for the negative answer: it clears whitelistSelect on the
 * WhitelistSettings, dismisses the dialog, and then has the settings finish with that choice.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class WhitelistAutoSelectNoListener implements DialogInterface.OnClickListener {

	final WhitelistSettings settings;

	WhitelistAutoSelectNoListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag must be cleared before finishWithResult runs, so the result reflects the
		// No answer.
		this.settings.whitelistSelect = false;
		dialog.dismiss();
		this.settings.finishWithResult();
	}
}
