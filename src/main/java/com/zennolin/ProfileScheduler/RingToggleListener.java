package com.zennolin.ProfileScheduler;

import android.widget.CompoundButton;

/**
 * Updates the UI when the ring toggle state changes.
 */
class RingToggleListener implements CompoundButton.OnCheckedChangeListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	RingToggleListener(VolumeSettingsActivity activity) {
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
			activity.ringtoneSetting = -1;
			// With initial 5 and maximum 7 the label reads "5/7". The slider is locked and put
			// back to the initial volume.
			activity.ringtoneLabel.setText(new StringBuilder().append(activity.initialRingtoneVolume).append("/").append(activity.maxRingtoneVolume).toString());
			activity.ringtoneSeekBar.setEnabled(false);
			activity.ringtoneSeekBar.setProgress(activity.initialRingtoneVolume);
		} else {
			// Unchecking takes the slider's current position as the setting and unlocks the
			// slider.
			activity.ringtoneSetting = activity.ringtoneSeekBar.getProgress();
			activity.ringtoneLabel.setText(new StringBuilder().append(activity.ringtoneSetting).append("/").append(activity.maxRingtoneVolume).toString());
			activity.ringtoneSeekBar.setEnabled(true);
		}
	}

}
