/*
 * Reads the typed name when the dialog button is pressed and checks it against the profiles table.
 * Only a non-empty name that is not already taken reaches the activity's editProfile call, with
 * true as its second argument.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * New profile name of the old profile tab: an empty or taken name only shows a toast, otherwise
 * the profile editor opens for the new profile.
 */
class AddProfileOkListener implements DialogInterface.OnClickListener {
	final ProfileActivity activity;
	private final EditText nameField;

	AddProfileOkListener(ProfileActivity activity, EditText nameField) {
		this.activity = activity;
		this.nameField = nameField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameField.getText().toString();
		// The check is for an exactly empty string, so a name made only of spaces passes.
		if (name.equals("")) {
			Toast.makeText(activity, R.string.name_empty_dialog_msg, Toast.LENGTH_SHORT).show();
		}
		else if (activity.db.existsWhere("profiles", "name", name)) {
			Toast.makeText(activity, name + " " + activity.getString(R.string.name_exist_dialog_msg), Toast.LENGTH_SHORT).show();
		}
		else {
			activity.editProfile(name, true);
		}
	}
}
