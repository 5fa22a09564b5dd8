package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles the item when it is clicked.
 */
class WhitelistToggleListener implements AdapterView.OnItemClickListener {

	final SelectWhitelistActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	WhitelistToggleListener(SelectWhitelistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Toggle the check state of the item at the current position.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes selections directly, so the array must hold one entry per list row.
		activity.selections[position] = !activity.selections[position];
		activity.loadContacts();
	}

}
