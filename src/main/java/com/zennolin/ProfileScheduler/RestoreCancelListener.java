/*
 * No-op button handler for the restore dialog. Unlike RestoreConfirmListener, it neither restores
 * the database nor sets MainActivity.refreshOnResume.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RestoreCancelListener implements  DialogInterface.OnClickListener {
	final ProfileSettingsFragment fragment;
	
	RestoreCancelListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * Deliberately empty: pressing this button leaves the fragment and its data unchanged.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//do nothing
	}
}
