/*
 * Makes one pass over schedulers and then rules, reading the ACTIVE_PROFILE prefs once up front.
 * The database clean-up runs before the rule re-check, and the profile row is deleted last, just
 * before the list reloads.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Deletes a profile from the old profile tab, as DeleteProfileListener does for the main screen:
 * schedules and rules that switch to it next go back to the normal profile, those that activate
 * it are deleted, then the rules that name it, its whitelist and the profile itself.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final ProfileActivity activity;
	private final String profileName;

	ConfirmDeleteListener(ProfileActivity activity, String profileName) {
		this.activity = activity;
		this.profileName = profileName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences settings = activity.getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
		String normal = activity.getString(R.string.normal);
		// True when the profile being deleted is the one stored as manual_profile. The normal
		// profile's name is the default when that key is missing.
		boolean manual = profileName.equals(settings.getString("manual_profile", normal));
		for (String table : new String[] {"schedulers", "rules"}) {
			Cursor c = activity.db.getAllRows(table, false);
			while (c.moveToNext()) {
				int rowId = c.getInt(c.getColumnIndex("_id"));
				String nextProfile = c.getString(c.getColumnIndex("next_profile"));
				if (nextProfile.equals(profileName)) {
					if (table.equals("rules")) activity.db.updateRuleField(rowId, "next_profile", normal);
					else activity.db.updateSchedulerField(rowId, "next_profile", normal);
				}
				// When the deleted profile is the manual one, any row whose next_profile is the
				// last-manual-trigger string resets manual_profile to normal. Several such rows
				// only repeat the same write.
				if (manual && nextProfile.equals(activity.getString(R.string.last_manual_trigger))) {
					settings.edit().putString("manual_profile", normal).commit();
				}
				// One row can get both steps. For example, a rule whose profile and next_profile
				// both equal the deleted name is first repointed, then deleted.
				if (c.getString(c.getColumnIndex("profile")).equals(profileName)) {
					if (table.equals("rules")) activity.db.deleteRule(rowId);
					else activity.db.deleteScheduler(rowId);
				}
			}
			c.close();
		}
		activity.db.removeProfileReferences(profileName);
		ProfileUpdater profileUpdater = ProfileUpdater.getInstance(activity.getApplicationContext());
		// Re-evaluates the rules after the deleted profile's references are gone, then drops the
		// updater instance.
		profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false);
		profileUpdater.resetInstance();
		activity.db.deleteProfile(profileName);
		activity.reloadProfileList();
	}
}
