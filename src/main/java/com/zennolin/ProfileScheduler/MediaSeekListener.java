package com.zennolin.ProfileScheduler;

import android.widget.SeekBar;

/**
 * Updates the media label and disables the system slider when both media and ringtone are at zero.
 */
class MediaSeekListener implements SeekBar.OnSeekBarChangeListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling activity.
	 */
	MediaSeekListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
		activity.mediaLabel.setText(String.valueOf(progress) + '/' + activity.maxMediaVolume);

		// Any checked-change listener on the checkbox runs inside setChecked. The disable and zero
		// steps come after it and win.
		if (progress == 0 && activity.ringtoneSeekBar.getProgress() == 0) {
			activity.systemCheckBox.setChecked(false);
			activity.systemSeekBar.setEnabled(false);
			activity.systemSeekBar.setProgress(0);
		} else if (!activity.systemCheckBox.isChecked()) {
			activity.systemSeekBar.setEnabled(true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
