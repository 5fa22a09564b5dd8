/*
 * Seek bar listener that copies a slider's progress into the activity's voice label as progress
 * over maxVoiceVolume. The label also changes for moves made by code, because the third argument
 * is ignored.
 */
package com.zennolin.ProfileScheduler;

import android.widget.SeekBar;

/**
 * Updates the voice label when the slider is dragged.
 */
class VoiceVolumeListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * voiceLabel and maxVoiceVolume are read from the activity on every change, so a new maximum
	 * shows at the next move.
	 */
	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	VoiceVolumeListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Update label.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
		// Writes the voice label from this slider's progress. Progress 4 with a maximum of 5 shows
		// "4/5".
		activity.voiceLabel.setText(String.valueOf(progress) + '/' + activity.maxVoiceVolume);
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
