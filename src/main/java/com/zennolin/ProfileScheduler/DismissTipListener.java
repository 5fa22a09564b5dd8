/*
 * Button handler for the quick tip dialog. It reads the given checkbox only when clicked, and a
 * ticked box writes false under quickTipPref in the default shared preferences.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

/**
 * Closes the quick tip dialog and turns the tip off if the box was checked.
 */
class DismissTipListener implements
DialogInterface.OnClickListener {
	final Activity mainActivity;
	private final CheckBox checkBox;
	DismissTipListener(Activity mainActivity, CheckBox checkBox) {
		this.mainActivity = mainActivity;
		this.checkBox = checkBox;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// if we checked to disable this alert
		if (checkBox.isChecked()) {
			// An unticked box leaves the stored preference exactly as it was.
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
			
			// turn off future checks
			SharedPreferences.Editor sharedEditor = sharedPref.edit();
			sharedEditor.putBoolean("quickTipPref", false);
			// commit() writes the preference synchronously before the dialog closes.
			sharedEditor.commit();
		}
		
		// The dialog is dismissed whether or not the box was ticked, and only after any write.
		dialog.dismiss();
	}
}
