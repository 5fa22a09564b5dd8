package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing anything.
 */
class MainDismissListener implements
DialogInterface.OnClickListener {
	final MainActivity mainActivity;
	MainDismissListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
