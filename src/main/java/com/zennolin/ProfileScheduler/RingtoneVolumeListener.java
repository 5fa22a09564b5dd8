/*
 * Reacts to moves of the ringtone slider in VolumeSettingsActivity. It shows the level against
 * maxRingtoneVolume and ties the system slider to the ringtone and media sliders.
 */
package com.zennolin.ProfileScheduler;

import android.widget.SeekBar;

/**
 * Updates the ringtone label and disables the system slider when both ringtone and media are at zero.
 */
class RingtoneVolumeListener implements SeekBar.OnSeekBarChangeListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling activity.
	 */
	RingtoneVolumeListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
		// The label shows progress over the maximum; for example, progress 3 with a maximum of 7
		// shows "3/7".
		activity.ringtoneLabel.setText(String.valueOf(progress) + '/' + activity.maxRingtoneVolume);

		// Any checked-change listener on the checkbox runs inside setChecked. The disable and zero
		// steps come after it and win.
		if (progress == 0 && activity.mediaSeekBar.getProgress() == 0) {
			activity.systemCheckBox.setChecked(false);
			activity.systemSeekBar.setEnabled(false);
			activity.systemSeekBar.setProgress(0);
		} else if (!activity.systemCheckBox.isChecked()) {
			// When either slider is above zero, the system slider is re-enabled only while
			// systemCheckBox is unchecked. A checked box leaves its enabled state as it is.
			activity.systemSeekBar.setEnabled(true);
		}
	}

	/**
	 * Only progress changes matter, so touch start and stop do nothing.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
