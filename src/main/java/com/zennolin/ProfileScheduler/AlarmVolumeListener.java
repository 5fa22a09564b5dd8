/*
 * Keeps the alarm volume label in step with its slider, writing the progress over the activity's
 * maxAlarmVolume on every change, whether the user or code moved it.
 */
package com.zennolin.ProfileScheduler;

import android.widget.SeekBar;

/**
 * Updates the alarm label when the alarm slider is dragged.
 */
class AlarmVolumeListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Activity whose alarmLabel and maxAlarmVolume are read on every change.
	 */
	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling activity.
	 */
	AlarmVolumeListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
		// Writes the alarm label from this slider's progress. Progress 6 with a maximum of 7 shows
		// "6/7".
		activity.alarmLabel.setText(String.valueOf(progress) + '/' + activity.maxAlarmVolume);
	}

	/**
	 * Both touch callbacks are required by the interface and left empty.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
