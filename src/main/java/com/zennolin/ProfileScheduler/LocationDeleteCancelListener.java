/*
 * Empty button listener for the delete dialog of LocationActivity. The button index is ignored and
 * no location is removed here.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * The button only closes the dialog, which the dialog does on any click.
 */
class LocationDeleteCancelListener implements
DialogInterface.OnClickListener {
	final LocationActivity activity;
	LocationDeleteCancelListener(LocationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
