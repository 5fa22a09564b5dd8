/*
 * Passes each time-picker change, with the picker itself and the new hour and minute, to
 * ProfileDialogActivity.setDurationFromPicker.
 */
package com.zennolin.ProfileScheduler;

import android.widget.TimePicker;

class TimeChangedListener implements TimePicker.OnTimeChangedListener {

	final ProfileDialogActivity activity;
	
	TimeChangedListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Every picker change goes to the owning activity.
        activity.setDurationFromPicker(view, hourOfDay, minute);
    }
	
}
