/*
 * The list position decides the path: with durations.length 5, positions 0 to 4 start a preset at
 * once, 5 opens the custom picker and 6 the end-time dialog. timerIndex is stored first, so those
 * later steps can read the choice.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Timer list of the old profile tab: the presets, then "custom", then "end time".
 */
class TimerChoiceListener implements DialogInterface.OnClickListener {
	final ProfileActivity activity;

	TimerChoiceListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.timerIndex = which;
		dialog.dismiss();
		if (which == BuildFlags.durations.length) {
			activity.showCustomTimerDialog();
		}
		else if (which == BuildFlags.durations.length + 1) {
			activity.showEndTimeDialog();
		}
		else {
			// A preset has no end time
			activity.endTime = "";
			activity.startSelectedTimer();
		}
	}
}
