/*
 * Time-picker change listener whose callback has an empty body, so moving a picker that uses it
 * triggers nothing.
 */
package com.zennolin.ProfileScheduler;

import android.widget.TimePicker;

class NoOpTimeChangedListener implements TimePicker.OnTimeChangedListener {

	final ProfileDialogActivity activity;
	
	NoOpTimeChangedListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
		// do nothing
	}

}
