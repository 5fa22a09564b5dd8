package com.zennolin.ProfileScheduler;

import android.widget.CompoundButton;

/**
 * Updates the UI when the media toggle state changes.
 */
class MediaToggleListener implements CompoundButton.OnCheckedChangeListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	MediaToggleListener(VolumeSettingsActivity activity) {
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
			activity.mediaSetting = -1;
			// With initial 5 and maximum 15 the label reads "5/15". The slider is locked and put
			// back to the initial volume.
			activity.mediaLabel.setText(new StringBuilder().append(activity.initialMediaVolume).append("/").append(activity.maxMediaVolume).toString());
			activity.mediaSeekBar.setEnabled(false);
			activity.mediaSeekBar.setProgress(activity.initialMediaVolume);
		} else {
			// Unchecking takes the slider's current position as the setting and unlocks the
			// slider.
			activity.mediaSetting = activity.mediaSeekBar.getProgress();
			activity.mediaLabel.setText(new StringBuilder().append(activity.mediaSetting).append("/").append(activity.maxMediaVolume).toString());
			activity.mediaSeekBar.setEnabled(true);
		}
	}

}
