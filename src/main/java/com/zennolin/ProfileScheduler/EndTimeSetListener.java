/*
 * Time picker callback that writes endTime on the ProfileActivity and then starts the timer.
 * endTime has to be set before startSelectedTimer runs.
 */
package com.zennolin.ProfileScheduler;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * End time chosen for the old profile tab's timer: kept as 24-hour "HH:mm", which
 * startSelectedTimer reads back, then the timer is started.
 */
class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final ProfileActivity activity;

	EndTimeSetListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// hourOfDay comes from TimePicker in 24-hour form, 0 to 23, so 7:05 pm arrives as 19 and
		// 5.
		activity.endTime = ProfileUtils.formatTwoDigits(hourOfDay) + ":" + ProfileUtils.formatTwoDigits(minute);
		activity.startSelectedTimer();
	}
}
