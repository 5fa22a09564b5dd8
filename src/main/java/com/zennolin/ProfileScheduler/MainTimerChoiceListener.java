/*
 * List dialog handler for the timer choice in MainActivity. Indices below durations.length pick a
 * preset delay, and the two indices after them open extra dialogs.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class MainTimerChoiceListener implements
DialogInterface.OnClickListener {
	final MainActivity mainActivity;
	MainTimerChoiceListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The index is stored before branching. With four durations, 4 opens the custom dialog and
		// 5 opens the end time picker.
		mainActivity.selectedDurationIndex = which;
		dialog.dismiss();
		// the first extra option after the delay options
		if (which == BuildFlags.durations.length) {
			mainActivity.showCustomTimerDialog();
		}
		// the second extra option after the delay options
		else if (which == BuildFlags.durations.length + 1) {
			mainActivity.showEndTimePicker();
		}
		// else one of the delay options was chosen
		else {
			mainActivity.applySelection();
		}
	}
}
