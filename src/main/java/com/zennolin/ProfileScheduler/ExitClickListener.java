package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	final ProfileDialogActivity activity;
	
	ExitClickListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same as NoThanksClickListener: dismiss the dialog, then end the activity.
		dialog.dismiss();
        activity.finish();
	}
}
