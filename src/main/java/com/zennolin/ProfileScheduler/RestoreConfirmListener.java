/*
 * Restores the database when the restore dialog is confirmed, then sets
 * MainActivity.refreshOnResume. That flag is static, so it is shared with the main activity rather
 * than held by this fragment.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RestoreConfirmListener implements  DialogInterface.OnClickListener {
	final ProfileSettingsFragment fragment;
	
	RestoreConfirmListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag below is raised only after restoreDatabase returns without throwing.
		fragment.restoreDatabase();
		// let the main activity know the profiles changed
		MainActivity.refreshOnResume = true;
	}
}
