/*
 * Long click listener for the profile list of ProfileDialogActivity. It starts the contextual
 * action mode for the pressed profile, or closes an open one. It does nothing when the activity
 * runs as a quick action.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ProfileDialogItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ProfileDialogActivity activity;
	
	ProfileDialogItemLongClickListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
		
		// Opened from the quick action, the list does not consume the long press.
		if (activity.quickAction)
			return false;
		
		// When a mode is already open, finish() is called on it and no new mode starts;
		// ProfileDialogActionModeCallback clears actionMode.
		if (activity.actionMode != null) {
			activity.actionMode.finish();
			return false;
		}
		// start the contextual action bar
		activity.actionMode = activity.startSupportActionMode(new ProfileDialogActionModeCallback(activity));
		
		v.setSelected(true);

		// Items must be Maps that hold the name under "profile".
		Map map = (Map)parent.getItemAtPosition(pos);
		String profileName = (String)map.get("profile");
		// Set after the mode starts but before any menu item can be tapped, since the action mode
		// callback reads it.
		activity.selectedProfile = profileName;

		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
