/*
 * Decline button handler for a dialog shown by ProfileDialogActivity. Declining ends the activity
 * as well as the dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class NoThanksClickListener implements DialogInterface.OnClickListener {

	final ProfileDialogActivity activity;
	
	NoThanksClickListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the dialog first, then finishes the activity that showed it.
		dialog.dismiss();
        activity.finish();
	}
}
