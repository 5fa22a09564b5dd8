package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CountdownDismissListener implements DialogInterface.OnClickListener {

	final ProfileUpdater countdown;

	CountdownDismissListener(ProfileUpdater countdown) {
		this.countdown = countdown;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the dialog only, whichever button was pressed.
		dialog.dismiss();
	}

}
