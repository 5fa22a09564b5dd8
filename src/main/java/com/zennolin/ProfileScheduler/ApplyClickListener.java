package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {

	final ProfileDialogActivity activity;
	
	ApplyClickListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chosen duration is applied before the dialog closes, whichever button was pressed.
		activity.applyChosenDuration();
        dialog.dismiss();
	}
}
