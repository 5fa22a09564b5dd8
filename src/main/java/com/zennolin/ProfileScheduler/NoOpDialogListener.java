package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Deliberately empty: the click changes nothing and the fragment is left untouched.
 */
class NoOpDialogListener implements  DialogInterface.OnClickListener {
	final ProfileSettingsFragment fragment;
	
	NoOpDialogListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//do nothing
	}
}
