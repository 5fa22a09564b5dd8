package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * cancel() rather than dismiss(), so the dialog's cancel listener also runs.
 */
class LocationCancelDialogListener implements
	DialogInterface.OnClickListener {
		final LocationActivity activity;
	LocationCancelDialogListener(LocationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
