package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {

	final ProfileDialogActivity activity;
	
	ChoiceClickListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.selectedIndex = which;

		dialog.dismiss();
		
		// Indexes past the delay options are extra entries: with 5 options, 5 opens the custom
		// timer and 6 the end-time picker.
		if (which == BuildFlags.durations.length) {
    		activity.showCustomTimerDialog();
    	}
		else if (which == BuildFlags.durations.length + 1){
			activity.showEndTimePicker();
		}
		else {
			activity.applyChosenDuration();
		}
	}
}
