/*
 * Sends a newly named location to an editor chosen by list index. Index 0 goes to startShowMap and
 * any other index goes to startCellIdSelect, both with an empty id and location list.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class LocationCreateClickListener implements DialogInterface.OnClickListener {
	final LocationActivity activity;
	private final String name;
	LocationCreateClickListener(LocationActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// first option picks the location now
		case 0: 
			if (activity.checkGooglePlayServices()) {
				// If the check fails, nothing opens and the name is not used.
				activity.startShowMap("", name, "");
			}
			break;
		// any other option opens the editor
		default: 
			activity.startCellIdSelect("", name, "");
			break;
		}
	}
}
