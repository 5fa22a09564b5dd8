package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Handles OK in the location name dialog. An empty or existing name only shows a toast and saves
 * nothing.
 */
class LocationNameInputListener implements
DialogInterface.OnClickListener {
	final LocationActivity activity;
	private final EditText nameInput;
	private final boolean isNewLocation;
	private final int locationId;
	private final String oldName;
	LocationNameInputListener(LocationActivity activity, EditText nameInput, boolean isNewLocation, int locationId, String oldName) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.isNewLocation = isNewLocation;
		this.locationId = locationId;
		this.oldName = oldName;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString();
		// if empty name do not allow
		if (name.equals("")) {
			Toast.makeText(activity.getApplicationContext(), R.string.location_empty_dialog_msg, Toast.LENGTH_SHORT).show();
		}
		// if that name already exists, do not allow either
		else if (activity.database.locationExists(name)) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.location_name) + " " + name + " " + activity.getString(R.string.name_exist_dialog_msg), Toast.LENGTH_SHORT).show();
		}
		else {
			// if this is a new location
			if (isNewLocation) {
				// if we are automatically restoring, then process now
				if (BuildFlags.autoRestore) {
					activity.showLocationTypeDialog(name);
				}
				else {
					if (activity.checkGooglePlayServices()) {
						activity.startShowMap("", name, "");
					}
				}
			}
			// else just renaming existing location
			else {
				activity.database.updateStringField("locations", locationId, "location_name", name);
				// also update the rules
				activity.database.updateWhere("rules", "rule_condition1", "location_store:" + oldName, "rule_condition1", "location_store:" + name);
				activity.loadLocations();
			}
		}
	}
}
