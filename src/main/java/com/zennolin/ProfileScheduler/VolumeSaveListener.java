package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Saves all changes made to audio settings.
 */
class VolumeSaveListener implements View.OnClickListener {

	final VolumeSettingsActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	VolumeSaveListener(VolumeSettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Apply all changes.
	 */
	@Override
	public void onClick(View v) {
		activity.saveAndFinish();
		// finish() runs after saveAndFinish() returns, whatever that call already did.
		activity.finish();
	}

}
