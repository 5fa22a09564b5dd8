package com.zennolin.ProfileScheduler;

import android.widget.TimePicker;

/**
 * Passes every picker change unchanged to the activity's setDurationFromPicker.
 */
class TimeChangeListener implements TimePicker.OnTimeChangedListener {
	   final MainActivity activity;
	   
	   TimeChangeListener(final MainActivity activity) {
	      this.activity = activity;
	   }
	   
	   //time picker
	   @Override
	   public void onTimeChanged(final TimePicker view, final int hour, final int minute) {
	      this.activity.setDurationFromPicker(view, hour, minute);
	   }
	}
