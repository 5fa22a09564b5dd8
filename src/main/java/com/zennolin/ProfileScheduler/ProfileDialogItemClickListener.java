/*
 * Item click listener for the profile list in ProfileDialogActivity. It records the tapped profile
 * as a manual choice in the ACTIVE_PROFILE preferences. It then applies the profile or opens the
 * timer dialog, depending on selectType.
 */
package com.zennolin.ProfileScheduler;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ProfileDialogItemClickListener implements AdapterView.OnItemClickListener {

	final ProfileDialogActivity activity;
	
	ProfileDialogItemClickListener(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		
		// Each list item must be a Map holding the name under "profile", or the cast fails.
		Map map = (Map)parent.getItemAtPosition(pos);
		String profileName = (String)map.get("profile");
		
		// store manual trigger
		SharedPreferences sprefs = activity.getSharedPreferences("ACTIVE_PROFILE", 0);
        SharedPreferences.Editor editor = sprefs.edit();
 
        editor.putString("manual_profile", profileName);
		editor.putBoolean("manual_trigger", true);
		// commit() writes synchronously, so the manual flags are stored before applyProfile runs.
		editor.commit();
		
		// selectType 0 applies at once, 2 applies with the last flag true; any other type shows
		// the timer dialog.
		if (activity.selectType == 0) {
			activity.applyProfile(profileName, 0, false);
    	}
    	else if (activity.selectType == 2) {
    		activity.applyProfile(profileName, 0, true);
    	}
    	else {
    		// show the dialog
        	activity.showTimerDialog(profileName);
    	}
	}
}
