package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * Closes the alert dialog and continues with the action that called it.
 */
class WhitelistAlertListener implements DialogInterface.OnClickListener {

	final WhitelistActivity activity;

	private final CheckBox alertCheckBox;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 * @param alertCheckBox
	 *            Alert toggle for this dialog.
	 */
	WhitelistAlertListener(WhitelistActivity activity, CheckBox alertCheckBox) {
		this.activity = activity;
		this.alertCheckBox = alertCheckBox;
	}

	/**
	 * Close the dialog and continue.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Only ever writes false, and only when the box is ticked. Leaving it unticked does not
		// touch the stored flag.
		if (alertCheckBox.isChecked()) {
			// disable future whitelist alerts if requested
			final SharedPreferences settings = activity.getSharedPreferences("ACTIVE_PROFILE", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("whitelist_alert", false);
			// commit() writes synchronously, so the flag is stored before the action continues.
			editor.commit();
		}
		dialog.dismiss();
		// Runs whichever button was pressed.
		activity.showContactTypeDialog();
	}

}
