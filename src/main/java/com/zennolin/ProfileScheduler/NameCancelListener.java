package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Cancel in the recorder's location-name dialog.
 */
class NameCancelListener implements DialogInterface.OnClickListener {

	final CellIdRecorderActivity activity;

	NameCancelListener(CellIdRecorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
