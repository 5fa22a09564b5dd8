/*
 * Marks the activity as no longer searching when its dialog is cancelled.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnCancelListener {
	final LocationActivity activity;
	LocationCancelListener(LocationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// currently not searching
		activity.searching = false;
	}
}
