package com.zennolin.ProfileScheduler;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final ProfileDialogActivity activity;
	
	TimeSetListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Kept in 24-hour form in either mode, because applyChosenDuration reads the hour and
        // minute back from this text.
        activity.durationText = ProfileUtils.formatTwoDigits(hourOfDay) + ":" + ProfileUtils.formatTwoDigits(minute);

        activity.applyChosenDuration();
    }
}
