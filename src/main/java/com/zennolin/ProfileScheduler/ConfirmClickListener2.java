package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {

	final WhitelistSettings settings;

	ConfirmClickListener2(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Set before finishWithResult runs. This mirrors the discard path, which clears the same
		// flag.
		this.settings.whitelistSelect = true;

		this.settings.finishWithResult();
	}
}
