package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long press does the same as LocationItemClickListener.
 */
class LocationItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final LocationActivity activity;
	LocationItemLongClickListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// if we already selected
		if (activity.actionMode != null) {
			// Consumed, so no item click follows and starts the action mode again.
			activity.actionMode.finish();
		}
		// else start selection mode
		else {
			activity.actionMode = activity.startSupportActionMode(new LocationActionModeCallback(activity));
			activity.selectItem(parent, position);
			view.setSelected(true);
		}
		
		return true;
	}
}
