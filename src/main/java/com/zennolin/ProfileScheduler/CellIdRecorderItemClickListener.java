/*
 * Toggles the cell recorder list's contextual action bar. With no mode open, a tap starts one,
 * records that row's id and cell_id in the activity and marks the view selected. With a mode open,
 * the tap closes it. The callback created here later clears actionMode, which lets the next tap
 * start again.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Starts action mode when an item is clicked.
 */
class CellIdRecorderItemClickListener implements AdapterView.OnItemClickListener {

	final CellIdRecorderActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	CellIdRecorderItemClickListener(CellIdRecorderActivity activity) {
		this.activity = activity;
	}

	/**
	 * Start Action Mode.
	 */
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click while a mode is open only ends it. The clicked row is not selected until the
		// next click.
		if (activity.actionMode != null) {
			// this is a second click - close the action mode as it means we are deselecting
			activity.actionMode.finish();
		} else {
			// start the CAB
			activity.actionMode = activity.startSupportActionMode(new CellIdRecorderActionModeCallback(activity));
			// Each row must be a HashMap with "id" and "cell_id" keys; a missing key stores null.
			HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
			activity.selectedId = item.get("id");
			activity.selectedCellId = item.get("cell_id");
			view.setSelected(true);
		}
	}
}
