/*
 * Closes a dialog of the settings fragment. No DebugLog call is made here, so this click leaves
 * the log as it is.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class DebugLogClearedOkListener  implements  DialogInterface.OnClickListener  {
	final ProfileSettingsFragment fragment;
	
	DebugLogClearedOkListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only cancels the dialog; the fragment field is never read here.
		dialog.cancel();
	}
}
