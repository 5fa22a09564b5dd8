/*
 * Empty button listener for the location-in-use dialog of LocationActivity. Pressing it leaves
 * every location and setting unchanged.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * The button only closes the dialog, which the dialog does on any click.
 */
class LocationInUseCancelListener implements
DialogInterface.OnClickListener {
	final LocationActivity activity;
	LocationInUseCancelListener(LocationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
