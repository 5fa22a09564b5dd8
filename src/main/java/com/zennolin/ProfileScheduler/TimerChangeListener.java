/*
 * Each change arrives as an hour and minute and is forwarded together with the picker itself, so
 * onCustomTimerChanged sees exactly the callback's arguments.
 */
package com.zennolin.ProfileScheduler;

import android.widget.TimePicker;

/**
 * Passes every change of the old profile tab's custom-timer picker to onCustomTimerChanged.
 */
class TimerChangeListener implements TimePicker.OnTimeChangedListener {
	final ProfileActivity activity;

	TimerChangeListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		activity.onCustomTimerChanged(view, hour, minute);
	}
}
