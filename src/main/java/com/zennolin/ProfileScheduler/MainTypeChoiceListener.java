package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class MainTypeChoiceListener implements
DialogInterface.OnClickListener {
	final MainActivity mainActivity;
	MainTypeChoiceListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainActivity.delayChoice = which;
		dialog.dismiss();
		// the first extra option after the delay options
		if (which == AppConstants.delayOptions.length) {
			mainActivity.showTimeDialog();
		}
		// the second extra option after the delay options
		else if (which == AppConstants.delayOptions.length + 1) {
			mainActivity.showDelayDialog();
		}
		// else one of the delay options was chosen
		else {
			mainActivity.applySelection();
		}
	}
}
