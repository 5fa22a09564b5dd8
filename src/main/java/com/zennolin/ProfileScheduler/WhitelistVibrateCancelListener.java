/*
 * Dialog button handler that cancels its dialog on every press; it changes none of the
 * WhitelistSettings vibrate values.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class WhitelistVibrateCancelListener implements DialogInterface.OnClickListener {

	final WhitelistSettings settings;

	WhitelistVibrateCancelListener(WhitelistSettings whitelistSettings) {
		settings = whitelistSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel rather than dismiss, so the dialog's cancel listener also fires.
		dialog.cancel();
	}
}
