package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing anything.
 */
class LocationCloseListener implements
DialogInterface.OnClickListener {
	final LocationActivity activity;
	LocationCloseListener(LocationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
