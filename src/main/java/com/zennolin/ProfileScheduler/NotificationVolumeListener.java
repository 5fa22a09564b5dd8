/*
 * SeekBar listener for the notification slider of VolumeSettingsActivity. Each progress change
 * rewrites notificationLabel as progress over maxNotificationVolume. The fromUser flag is ignored,
 * so calls to setProgress from code update the label too.
 */
package com.zennolin.ProfileScheduler;

import android.widget.SeekBar;

/**
 * Updates the notification label when the slider is dragged.
 */
class NotificationVolumeListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * notificationLabel on this activity must be set before the slider reports progress, or
	 * onProgressChanged throws NullPointerException.
	 */
	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	NotificationVolumeListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Update label.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
		// Writes the notification label from this slider's progress. Progress 3 with a maximum of
		// 7 shows "3/7".
		activity.notificationLabel.setText(String.valueOf(progress) + '/' + activity.maxNotificationVolume);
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
