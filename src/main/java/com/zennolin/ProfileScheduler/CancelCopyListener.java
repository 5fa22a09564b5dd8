/*
 * Dialog button handler whose whole effect is closing the dialog. No profile is copied and the
 * profile list is not reloaded.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * cancel() rather than dismiss(), so the dialog's cancel listener also runs.
 */
class CancelCopyListener implements
DialogInterface.OnClickListener {
	final Activity mainActivity;
	CancelCopyListener(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
