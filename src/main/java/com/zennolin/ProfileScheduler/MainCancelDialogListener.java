package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * cancel() rather than dismiss(), so the dialog's cancel listener also runs.
 */
class MainCancelDialogListener implements
DialogInterface.OnClickListener {
	final Activity mainActivity;
	MainCancelDialogListener(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
