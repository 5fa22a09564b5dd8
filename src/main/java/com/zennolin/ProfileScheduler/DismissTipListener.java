package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

/**
 * Closes the Help screen's quick tip and turns the tips off if the box was checked.
 */
class DismissTipListener implements DialogInterface.OnClickListener {
	final HelpActivity activity;
	private final CheckBox checkBox;

	DismissTipListener(HelpActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("quickTipPref", false);
			editor.commit();
		}
		dialog.dismiss();
	}
}
