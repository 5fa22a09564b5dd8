/*
 * Dialog button handler for the positive answer: it sets whitelistSelect on the WhitelistSettings
 * it was built with and then has those settings finish with a result.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class WhitelistAutoSelectYesListener implements DialogInterface.OnClickListener {

	final WhitelistSettings settings;

	WhitelistAutoSelectYesListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Set before finishWithResult runs. This mirrors the No button, which clears the same
		// flag.
		this.settings.whitelistSelect = true;

		this.settings.finishWithResult();
	}
}
