package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Starts action mode when an item is long-clicked.
 */
class WhitelistLongClickListener implements AdapterView.OnItemLongClickListener {

	final WhitelistActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	WhitelistLongClickListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Start Action Mode.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.actionMode != null) {
			// ignore second click - close the action mode as it means that we are deselecting
			activity.actionMode.finish();
			// Returning false leaves the long press unconsumed. Starting a mode returns true,
			// marking it handled.
			return false;
		} else {
			// start the CAB
			activity.actionMode = activity.startSupportActionMode(new WhitelistActionModeCallback(activity));
			// selectItem records the row before the view is highlighted.
			activity.selectItem(parent, position);
			view.setSelected(true);
			return true;
		}
	}

}
