/*
 * Confirm handler of the new-profile dialog: it reads the typed name and, if it is empty or
 * already exists in the profiles table, shows a short toast and does nothing else; otherwise it
 * opens the profile editor for that name.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

// Create new profile handler
class NewProfileConfirmListener implements DialogInterface.OnClickListener {
	   final MainActivity activity;
	   private final EditText nameField;
	   
	   NewProfileConfirmListener(final MainActivity activity, final EditText text) {
	      this.activity = activity;
	      this.nameField = text;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int id) {
	      final String name = this.nameField.getText().toString();
	      // Only the exact empty string is rejected, because the name is not trimmed; a name made
	      // of one space passes this check.
	      if (name.equals("")) {
	         Toast.makeText(this.activity, R.string.name_empty_dialog_msg, Toast.LENGTH_SHORT).show();
	      } else {
	         if (this.activity.profileDatabase.existsWhere("profiles", "name", name)) {
	            Toast.makeText(this.activity, name + " " + this.activity.getString(R.string.name_exist_dialog_msg), Toast.LENGTH_SHORT).show();
	         } else {
	            // The true flag marks the name as a new profile; the edit item of
	            // ProfileActionModeCallback passes false for an existing one.
	            this.activity.editProfile(name, true);
	         }
	      }
	   }

	}
