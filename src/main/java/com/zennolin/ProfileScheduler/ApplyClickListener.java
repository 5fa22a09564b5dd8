package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {

	final ProfileDialogActivity activity;
	
	ApplyClickListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The selection is refreshed before the dialog closes, whichever button was pressed.
		activity.refreshSelection();
        dialog.dismiss();
	}
}
