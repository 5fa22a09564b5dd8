package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Passes the chosen item to the Activity for removal.
 */
class WhitelistRemoveListener implements DialogInterface.OnClickListener {

	final WhitelistActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	WhitelistRemoveListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Remove the selected item.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// which is passed unchanged. For a list item it is the chosen index; a button passes a
		// negative constant.
		activity.removeItem(which);
	}

}
