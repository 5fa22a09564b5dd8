/*
 * Cancels the restore error dialog when its button is pressed. Unlike RestoreConfirmListener, it
 * changes neither the database nor MainActivity.refreshOnResume.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RestoreErrorOkListener implements  DialogInterface.OnClickListener {
	final ProfileSettingsFragment fragment;
	
	RestoreErrorOkListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which){
		// Cancels the dialog so its cancel listener fires; no other effect.
		dialog.cancel();
	}
}
