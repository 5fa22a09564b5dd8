/*
 * Acknowledges a dialog of the settings fragment by closing it. No retry or other backup step
 * follows from this button.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class BackupErrorOkListener implements  DialogInterface.OnClickListener {
	final ProfileSettingsFragment fragment;
	
	BackupErrorOkListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Cancel, not dismiss, so the dialog's cancel listener still gets called.
		dialog.cancel();
	}

}
