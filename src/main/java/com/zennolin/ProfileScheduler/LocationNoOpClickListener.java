package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * The button only closes the dialog, which the dialog does on any click.
 */
class LocationNoOpClickListener implements
DialogInterface.OnClickListener {
	final LocationActivity activity;
	LocationNoOpClickListener(LocationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
