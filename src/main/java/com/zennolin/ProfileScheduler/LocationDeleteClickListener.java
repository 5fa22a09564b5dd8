/*
 * Deletes one location row by id when the dialog button is pressed, then reloads the activity's
 * locations and redraws the list.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class LocationDeleteClickListener implements
DialogInterface.OnClickListener {
	final LocationActivity activity;
	private final int locationId;
	LocationDeleteClickListener(LocationActivity activity, int locationId) {
		this.activity = activity;
		this.locationId = locationId;
	};
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ok to move on and update stuff
		activity.database.deleteById("locations", locationId);
		activity.loadLocations();
		// Runs after the reload so the shared adapter redraws with the reloaded data.
		LocationActivity.adapter.notifyDataSetChanged();
	}
}
