package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Starts action mode when an item is clicked.
 */
class WhitelistClickListener implements AdapterView.OnItemClickListener {

	final WhitelistActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	WhitelistClickListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Start Action Mode.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click while a mode is open only ends it. The clicked row is not selected until the
		// next click.
		if (activity.actionMode != null) {
			// this is a second click - close the action mode as it means we are deselecting
			activity.actionMode.finish();
		} else {
			// start the CAB
			activity.actionMode = activity.startSupportActionMode(new WhitelistActionModeCallback(activity));
			// selectItem records the row before the view is highlighted.
			activity.selectItem(parent, position);
			view.setSelected(true);
		}
	}
}
