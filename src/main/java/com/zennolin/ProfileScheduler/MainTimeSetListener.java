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
        // Pads to two digits, so 9:05 becomes "09:05". In 12-hour mode formatTime replaces it.
        mainActivity.selectedTime = ProfileUtils.formatTwoDigits(hourOfDay) + ":" + ProfileUtils.formatTwoDigits(minute);
        if (!mainActivity.use24Hour)
        	mainActivity.selectedTime = ProfileUtils.formatTime(hourOfDay, minute);
        
        mainActivity.applySelection();
    }
}
