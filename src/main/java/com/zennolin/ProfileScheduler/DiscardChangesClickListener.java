package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class DiscardChangesClickListener implements DialogInterface.OnClickListener {

	final WhitelistSettings settings;

	DiscardChangesClickListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag must be cleared before finishWithResult runs, so the result reflects the
		// discard.
		this.settings.whitelistSelect = false;
		dialog.dismiss();
		this.settings.finishWithResult();
	}
}
