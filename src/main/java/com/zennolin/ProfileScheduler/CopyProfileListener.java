/*
 * Checks the typed name against the profiles table, then duplicates the source profile's row,
 * copies its whitelist to the new name through the activity, and redraws the list.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Copies sourceProfile under the name typed in the old profile tab's dialog. An empty or taken
 * name only shows a toast.
 */
class CopyProfileListener implements DialogInterface.OnClickListener {
	final ProfileActivity activity;
	private final EditText nameInput;
	private final String sourceProfile;

	CopyProfileListener(ProfileActivity activity, EditText nameInput, String sourceProfile) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.sourceProfile = sourceProfile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString();
		// Only a string of length zero is rejected, so names made only of spaces pass.
		if (name.equals("")) {
			Toast.makeText(activity, R.string.name_empty_dialog_msg, Toast.LENGTH_SHORT).show();
		}
		else if (activity.db.existsWhere("profiles", "name", name)) {
			Toast.makeText(activity, name + " " + activity.getString(R.string.name_exist_dialog_msg), Toast.LENGTH_SHORT).show();
		}
		else {
			// The row is copied before the whitelist, and the list reloads last so that it shows
			// the new profile.
			activity.db.duplicateProfile(sourceProfile, name);
			activity.copyWhitelist(name);
			activity.reloadProfileList();
		}
	}
}
