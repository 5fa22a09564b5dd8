/*
 * Button listener for the location-in-use dialog of LocationActivity. The button index is ignored
 * and the dialog is dismissed directly.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing anything.
 */
class LocationInUseOkListener implements
DialogInterface.OnClickListener {
	final LocationActivity activity;
	LocationInUseOkListener(LocationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
