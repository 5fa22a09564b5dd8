/*
 * Button handler for a dialog of the settings fragment. AlertDialog buttons close their dialog
 * after the listener returns, so no call is needed here.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Deliberately empty: the click changes nothing and the fragment is left untouched.
 */
class BackupCancelListener implements  DialogInterface.OnClickListener {
	final ProfileSettingsFragment fragment;
	
	BackupCancelListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//do nothing
	}
}
