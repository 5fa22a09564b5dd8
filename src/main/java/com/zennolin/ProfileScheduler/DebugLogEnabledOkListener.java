/*
 * OK button handler for a settings-fragment dialog. It only closes the dialog and neither reads
 * nor changes the debug log switch.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class DebugLogEnabledOkListener  implements  DialogInterface.OnClickListener  {
	final ProfileSettingsFragment fragment;
	
	DebugLogEnabledOkListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel triggers any registered cancel listener before the dialog is dismissed.
		dialog.cancel();
	}
}
