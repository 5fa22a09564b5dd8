package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Dialog button without action.
 */
class NoOpListener implements DialogInterface.OnClickListener {

	final WhitelistActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	NoOpListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Do nothing.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Returns at once; no state of the Activity is read or changed.
		return;
	}

}
