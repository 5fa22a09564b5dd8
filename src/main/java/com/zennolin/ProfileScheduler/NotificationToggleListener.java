package com.zennolin.ProfileScheduler;

import android.widget.CompoundButton;

/**
 * Updates the UI when the notification toggle state changes.
 */
class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	NotificationToggleListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Record the updated toggle value and adjust form fields.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		if (checked) {
			// -1 marks the toggle as on and cannot clash with a slider value, since progress is
			// never negative.
			activity.notificationSetting = -1;
			// With initial 5 and maximum 7 the label reads "5/7". The slider is locked and reset
			// to the initial volume, so turning the toggle off starts from it.
			activity.notificationLabel.setText(new StringBuilder().append(activity.initialNotificationVolume).append("/").append(activity.maxNotificationVolume).toString());
			activity.notificationSeekBar.setEnabled(false);
			activity.notificationSeekBar.setProgress(activity.initialNotificationVolume);
		} else {
			// Unchecking takes the slider's current position as the setting and unlocks the
			// slider.
			activity.notificationSetting = activity.notificationSeekBar.getProgress();
			activity.notificationLabel.setText(new StringBuilder().append(activity.notificationSetting).append("/").append(activity.maxNotificationVolume).toString());
			activity.notificationSeekBar.setEnabled(true);
		}
	}

}
