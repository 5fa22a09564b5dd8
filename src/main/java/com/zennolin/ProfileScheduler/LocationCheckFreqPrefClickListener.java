/*
 * Preference click listener built with a ProfileSettingsFragment. Every click on the preference it
 * is attached to is answered with true.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class LocationCheckFreqPrefClickListener implements  Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	LocationCheckFreqPrefClickListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		 // Click is reported as handled; the preference itself is not touched.
		 return true;
	}
	
}
