package com.zennolin.ProfileScheduler;

import android.widget.CompoundButton;

/**
 * Updates the UI when the voice toggle state changes.
 */
class VoiceToggleListener implements CompoundButton.OnCheckedChangeListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	VoiceToggleListener(VolumeSettingsActivity activity) {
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
			activity.voiceSetting = -1;
			// With initial 3 and maximum 5 the label reads "3/5". The slider is locked and put
			// back to the initial volume.
			activity.voiceLabel.setText(new StringBuilder().append(activity.initialVoiceVolume).append("/").append(activity.maxVoiceVolume).toString());
			activity.voiceSeekBar.setEnabled(false);
			activity.voiceSeekBar.setProgress(activity.initialVoiceVolume);
		} else {
			// Unchecking takes the slider's current position as the setting and unlocks the
			// slider.
			activity.voiceSetting = activity.voiceSeekBar.getProgress();
			activity.voiceLabel.setText(new StringBuilder().append(activity.voiceSetting).append("/").append(activity.maxVoiceVolume).toString());
			activity.voiceSeekBar.setEnabled(true);
		}
	}

}
