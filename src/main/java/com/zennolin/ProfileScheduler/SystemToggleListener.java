package com.zennolin.ProfileScheduler;

import android.widget.CompoundButton;

/**
 * Updates the UI when the system toggle state changes.
 */
class SystemToggleListener implements CompoundButton.OnCheckedChangeListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	SystemToggleListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Record the updated toggle value and adjust form fields.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		if (checked) {
			// -1 marks the toggle as on, apart from any slider value, since progress is never
			// negative.
			activity.systemSetting = -1;
			// With initial 5 and maximum 7 the label reads "5/7". The slider is locked and put
			// back to the initial volume.
			activity.systemLabel.setText(new StringBuilder().append(activity.initialSystemVolume).append("/").append(activity.maxSystemVolume).toString());
			activity.systemSeekBar.setEnabled(false);
			activity.systemSeekBar.setProgress(activity.initialSystemVolume);
		} else {
			// Unchecking takes the slider's current position as the setting and unlocks the
			// slider.
			activity.systemSetting = activity.systemSeekBar.getProgress();
			activity.systemLabel.setText(new StringBuilder().append(activity.systemSetting).append("/").append(activity.maxSystemVolume).toString());
			activity.systemSeekBar.setEnabled(true);
		}
	}

}
