/*
 * TimePicker change listener with an empty callback, built with any Activity. The picker still
 * shows the user's hour and minute, and this listener neither reads nor resets them.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.widget.TimePicker;

/**
 * Ignores every picker change, for pickers whose edits must not reach the activity.
 */
class PickerHourResetListener implements TimePicker.OnTimeChangedListener {
	   final Activity activity;
	   
	   PickerHourResetListener(final Activity activity) {
	      this.activity = activity;
	   }
	   
	   //do nothing - time changes are ignored
	   @Override
	   public void onTimeChanged(final TimePicker view, final int hour, final int minute) {
	   }
	}
