/*
 * Records acceptance through the editor it was given, then reads the default preferences to decide
 * whether to show the quick tip.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The old profile tab's EULA accepted: not asked again, then the quick tip unless turned off.
 */
class AgreeEulaListener implements DialogInterface.OnClickListener {
	final ProfileActivity activity;
	private final SharedPreferences.Editor editor;

	AgreeEulaListener(ProfileActivity activity, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		editor.putBoolean("eula", false);
		// commit() stores the cleared "eula" flag at once. Because "quickTipPref" defaults to
		// true, the tip also shows when that key was never set.
		editor.commit();
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("quickTipPref", true)) {
			activity.showQuickTip();
		}
	}
}
