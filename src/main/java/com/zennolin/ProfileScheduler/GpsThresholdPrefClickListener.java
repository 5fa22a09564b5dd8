/*
 * Preference click listener that holds the ProfileSettingsFragment it was created with and answers
 * every click with true.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class GpsThresholdPrefClickListener implements  Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	GpsThresholdPrefClickListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		 // Returning true stops further click handling; no state changes here.
		 return true;
	}
	
}
