package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

/**
 * Closes the quick tip (Help screen or old profile tab) and turns the tips off if the box was checked.
 */
class DismissTipListener implements DialogInterface.OnClickListener {
	final Activity activity;
	private final CheckBox checkBox;

	DismissTipListener(Activity activity, CheckBox checkBox) {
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
