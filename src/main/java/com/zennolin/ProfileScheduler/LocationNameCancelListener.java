/*
 * Button listener for the location name dialog in LocationActivity. The button index is ignored,
 * and each click ends in cancellation.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * cancel() rather than dismiss(), so the dialog's cancel listener also runs.
 */
class LocationNameCancelListener implements
	DialogInterface.OnClickListener {
		final LocationActivity activity;
	LocationNameCancelListener(LocationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
