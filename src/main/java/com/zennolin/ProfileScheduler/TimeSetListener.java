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
        // 24-hour text is built first; formatTime replaces it when use24Hour is false, before
        // refreshSelection reads it.
        activity.timeText = ProfileUtils.formatTwoDigits(hourOfDay) + ":" + ProfileUtils.formatTwoDigits(minute);
        
        if (!activity.use24Hour) {
        	activity.timeText = ProfileUtils.formatTime(hourOfDay, minute);
        }

        activity.refreshSelection();
    }
}
