/*
 * Toggles selection mode on tap. A tap while a mode is open only ends that mode. Otherwise it
 * starts a mode, records the tapped row and highlights it.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
	final LocationActivity activity;
	LocationItemClickListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// if we already selected
		if (activity.actionMode != null) {
			// The tapped row is not selected here; finishing runs onDestroyActionMode, which
			// clears actionMode.
			activity.actionMode.finish();
		}
		// else start selection mode
		else {
			activity.actionMode = activity.startSupportActionMode(new LocationActionModeCallback(activity));
			activity.selectItem(parent, position);
			view.setSelected(true);
		}
	}
}
