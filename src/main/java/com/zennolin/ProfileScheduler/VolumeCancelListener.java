package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Closes the form without applying any changes.
 */
class VolumeCancelListener implements View.OnClickListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	VolumeCancelListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes without calling saveAndFinish(), so setting fields changed by other listeners are
		// not saved here.
		activity.finish();
	}

}
