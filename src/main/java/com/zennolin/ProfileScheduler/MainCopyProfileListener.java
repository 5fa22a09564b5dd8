/*
 * Positive-button handler for the copy-profile dialog in MainActivity. It reads the typed name at
 * click time and checks it against the profiles table. On success it copies the profile row, then
 * the whitelist, then reloads the list.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Copies the profile oldName under the name typed in the dialog. An empty or existing name only
 * shows a toast.
 */
class MainCopyProfileListener implements
	DialogInterface.OnClickListener {
		final MainActivity mainActivity;
		private final EditText nameInput;
		private final String oldName;
    /**
     * oldName is fixed when the dialog is built, while the new name is read only when the button
     * is pressed.
     */
    MainCopyProfileListener(MainActivity mainActivity, EditText nameInput, String oldName) {
    	this.mainActivity = mainActivity;
    	this.nameInput = nameInput;
    	this.oldName = oldName;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// get the text entered
    	String name = nameInput.getText().toString();
    	
    	// if no text was entered then profile not saved
    	if (name.equals(""))
    	{
    		// Only the exact empty string is rejected here, so a name made of spaces passes this
    		// check.
    		Toast.makeText(mainActivity, R.string.name_empty_dialog_msg, Toast.LENGTH_SHORT).show();
    	}
    	// else if the name entered already exists, then don't allow either
    	else if (mainActivity.profileDatabase.existsWhere("profiles", "name", name)) {
    		// The rejected name comes first in the toast, for example "Work" followed by the
    		// name_exist_dialog_msg text.
    		Toast.makeText(mainActivity, name + " " + mainActivity.getString(R.string.name_exist_dialog_msg), Toast.LENGTH_SHORT).show();
    	}
    	
    	// else copy the profile under the new name
    	else {
			// Copy first, then copy the whitelist into it, then refresh so the list includes the new profile.
			mainActivity.profileDatabase.duplicateProfile(oldName, name);
			mainActivity.copyWhitelist(name);
			mainActivity.reloadProfileList();
    	}
    }
}
