package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Removes an item from the whitelist.
 */
class WhitelistDeleteListener implements DialogInterface.OnClickListener {

	final WhitelistActivity activity;

	private final int position;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 * @param position
	 *            Position of item to delete.
	 */
	WhitelistDeleteListener(WhitelistActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	/**
	 * Remove the item from the whitelist and update the list.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		// Uses the position captured when the dialog was built.
		activity.removeItem(position);
		// The list is refreshed before the cache entry at that position is removed.
		activity.reloadWhitelist();
		activity.adapterData.remove(position);
	}

}
