package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Selects all list items.
 */
class SelectAllListener implements View.OnClickListener {

	final SelectWhitelistActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	SelectAllListener(SelectWhitelistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Select all items in the list.
	 */
	@Override
	public void onClick(View v) {
		// Sets every entry, then refreshes once. An empty array just refreshes.
		for (int i = 0; i < activity.selections.length; i++) {
			activity.selections[i] = true;
		}
		activity.loadContacts();
	}

}
