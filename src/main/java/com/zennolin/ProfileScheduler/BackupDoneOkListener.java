/*
 * Closes a dialog opened from the settings fragment once its message has been read. No settings or
 * files change on this click.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class BackupDoneOkListener implements  DialogInterface.OnClickListener {
	final ProfileSettingsFragment fragment;
	
	BackupDoneOkListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Cancels rather than dismisses, so any cancel listener on the dialog runs.
		dialog.cancel();
	}

}
