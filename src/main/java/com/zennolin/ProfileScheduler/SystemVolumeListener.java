/*
 * SeekBar listener for VolumeSettingsActivity: every progress change, whether dragged by the user
 * or set in code, rewrites systemLabel as the progress over maxSystemVolume.
 */
package com.zennolin.ProfileScheduler;

import android.widget.SeekBar;

/**
 * Updates the system label when the slider is dragged.
 */
class SystemVolumeListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Supplies both the label and the maximum, so maxSystemVolume must be set before the first
	 * change arrives.
	 */
	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	SystemVolumeListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Update label.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
		// Writes the system label from this slider's progress. Progress 2 with a maximum of 7
		// shows "2/7".
		activity.systemLabel.setText(String.valueOf(progress) + '/' + activity.maxSystemVolume);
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
