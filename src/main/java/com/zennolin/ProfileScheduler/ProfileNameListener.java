/*
 * Validates a new profile name typed into a dialog and, when it is acceptable, renames the current
 * profile everywhere. Empty names and names already in the profiles table are rejected with a
 * toast, and the profile named by the normal string resource cannot be renamed. A valid rename
 * updates scenarios and the whitelist, re-runs rule checks, then updates the preference summary
 * and the stored name.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class ProfileNameListener implements DialogInterface.OnClickListener {
		final ProfileSettings settings;
		private final EditText nameInput;
		ProfileNameListener (ProfileSettings settings, EditText nameInput) {
			this.settings = settings;
			this.nameInput = nameInput;
		}
		@Override public void onClick(DialogInterface dialog, int which) {
			String txt = nameInput.getText().toString();
			// Checked first so an empty string never reaches the database lookup.
			if (txt.equals("")) {
				Toast.makeText(settings, R.string.name_empty_dialog_msg,
						Toast.LENGTH_SHORT).show();
			} else if (settings.database.existsWhere("profiles", "name", txt)) {
				Toast.makeText(settings, txt + " " + settings.getString(R.string.name_exist_dialog_msg),
						Toast.LENGTH_SHORT).show();
			} else {

				if (settings.profileName
						.equals(settings.getString(R.string.normal))) {
					Toast.makeText(settings,
							settings.getString(R.string.cannot_change_profile_msg),
							Toast.LENGTH_SHORT).show();
				} else {
					// settings.profileName still holds the old name during these calls; it is
					// replaced only on the last line.
					settings.renameProfileInScenarios(txt);
					// update whitelist name
					settings.updateWhitelistProfile(txt);
					
					ProfileUpdater profileUpdater = ProfileUpdater.getInstance(settings);
					// Rules are re-checked under the rule-status-changed action after the rename,
					// and the shared updater instance is reset right after use.
					profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false);
					profileUpdater.resetInstance();					
				
					settings.setSummaryText(settings.profileNamePref, txt);
					settings.profileName = txt;
				}
			}
			
		}
		
	}
