/*
 * Dialog button handler that cancels the dialog first and then asks the owning fragment to reset
 * its schedule.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CancelAndRefreshListener implements  DialogInterface.OnClickListener {
	final ProfileSettingsFragment fragment;
	
	CancelAndRefreshListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		 fragment.resetSchedule();
	}

}
