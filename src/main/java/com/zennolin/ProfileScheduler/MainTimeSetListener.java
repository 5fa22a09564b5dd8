package com.zennolin.ProfileScheduler;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class MainTimeSetListener implements
TimePickerDialog.OnTimeSetListener {
	final MainActivity mainActivity;
	MainTimeSetListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Pads to two digits, so 9:05 becomes "09:05". Kept in 24-hour form in either mode,
        // because applySelection reads the hour and minute back from this text.
        mainActivity.endTimeText = ProfileUtils.formatTwoDigits(hourOfDay) + ":" + ProfileUtils.formatTwoDigits(minute);
        
        mainActivity.applySelection();
    }
}
