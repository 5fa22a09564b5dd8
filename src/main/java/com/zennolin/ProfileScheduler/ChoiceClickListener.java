package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {

	final ProfileDialogActivity activity;
	
	ChoiceClickListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.selectedChoice = which;

		dialog.dismiss();
		
		// Indexes past the delay options are extra entries: with 5 options, 5 opens scheduling and
		// 6 opens duration.
		if (which == BuildFlags.durations.length) {
    		activity.showScheduleDialog();
    	}
		else if (which == BuildFlags.durations.length + 1){
			activity.showDurationDialog();
		}
		else {
			activity.refreshSelection();
		}
	}
}
