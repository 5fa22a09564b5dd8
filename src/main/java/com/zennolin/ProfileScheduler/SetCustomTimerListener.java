/*
 * endTime is cleared before startSelectedTimer runs, the same order TimerChoiceListener uses for a
 * preset, and the dialog closes only afterwards.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * "Set" in the old profile tab's custom-timer dialog: clears any end time and starts the timer.
 */
class SetCustomTimerListener implements DialogInterface.OnClickListener {
	final ProfileActivity activity;

	SetCustomTimerListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.endTime = "";
		activity.startSelectedTimer();
		dialog.dismiss();
	}
}
