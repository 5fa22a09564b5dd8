/*
 * Handles a tap on a profile row: it takes the row's "profile" value, stores it in the
 * ACTIVE_PROFILE prefs as the manual choice with the manual flag set, and activates it without a
 * timer. If the lock flag was set before the tap, it then runs rule checking once through a
 * ProfileUpdater and drops that updater afterwards.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Tap on a profile of the old profile tab: recorded as the manual choice and activated. Rules are
 * checked again when the previous profile was locked.
 */
class ProfileItemClickListener implements AdapterView.OnItemClickListener {
	final ProfileActivity activity;

	ProfileItemClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Each adapter item is a Map whose "profile" entry holds the name; a value of any other
		// type makes the cast throw ClassCastException.
		String profileName = (String) ((Map) parent.getItemAtPosition(position)).get("profile");
		SharedPreferences prefs = activity.getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
		// Read before the commit and the activation, so the check below uses the lock state from
		// before this tap.
		boolean lockProfile = prefs.getBoolean("lock_profile", false);
		prefs.edit().putString("manual_profile", profileName).putBoolean("manual_trigger", true).commit();
		activity.activateWithoutTimer(profileName, false);
		if (lockProfile) {
			ProfileUpdater profileUpdater = ProfileUpdater.getInstance(activity.getApplicationContext());
			profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", false, false);
			// Clearing the singleton means the next getInstance call builds a new updater rather
			// than reusing the one bound here to the application context.
			profileUpdater.resetInstance();
		}
	}
}
