package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the dialog without changing anything.
 */
class MainDismissListener implements
DialogInterface.OnClickListener {
	final Activity mainActivity;
	MainDismissListener(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
