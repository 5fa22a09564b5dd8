package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Deselects all list items.
 */
class DeselectAllListener implements View.OnClickListener {

	final SelectWhitelistActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	DeselectAllListener(SelectWhitelistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Deselect all items in the list.
	 */
	@Override
	public void onClick(View v) {
		// Clears every entry, then refreshes once. An empty array just refreshes.
		for (int i = 0; i < activity.selections.length; i++) {
			activity.selections[i] = false;
		}
		activity.loadContacts();
	}

}
