package com.zennolin.ProfileScheduler;

import android.widget.CompoundButton;

/**
 * Updates the UI when the alarm toggle state changes.
 */
class AlarmToggleListener implements CompoundButton.OnCheckedChangeListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	AlarmToggleListener(VolumeSettingsActivity activity) {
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
			activity.alarmSetting = -1;
			// With initial 5 and maximum 7 the label reads "5/7". The slider is locked and put
			// back to the initial volume.
			activity.alarmLabel.setText(new StringBuilder().append(activity.initialAlarmVolume).append("/").append(activity.maxAlarmVolume).toString());
			activity.alarmSeekBar.setEnabled(false);
			activity.alarmSeekBar.setProgress(activity.initialAlarmVolume);
		} else {
			// Unchecking takes the slider's current position as the setting and unlocks the
			// slider.
			activity.alarmSetting = activity.alarmSeekBar.getProgress();
			activity.alarmLabel.setText(new StringBuilder().append(activity.alarmSetting).append("/").append(activity.maxAlarmVolume).toString());
			activity.alarmSeekBar.setEnabled(true);
		}
	}

}
