/*
 * Opens the backup dialog when the preference is tapped. The fragment builds and shows it, and the
 * preference value itself is left unchanged.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class BackupClickListener implements  Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	BackupClickListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		 fragment.showBackupDialog();
		 // Returning true marks the click as handled by this listener.
		 return true;
	}
	
}
