/*
 * Clears the pending end time, reapplies the selection without it and closes the dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class MainClearTimeListener implements
DialogInterface.OnClickListener {
	final MainActivity mainActivity;
	MainClearTimeListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// clear the time we were going to process
		mainActivity.endTimeText = "";
		// Runs after the clear because applySelection reads endTimeText.
		mainActivity.applySelection();
		dialog.dismiss();
	}
}
