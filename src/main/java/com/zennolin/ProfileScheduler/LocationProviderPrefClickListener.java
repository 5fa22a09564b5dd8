/*
 * Preference click listener built with a ProfileSettingsFragment. It consumes every click on its
 * preference by returning true.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class LocationProviderPrefClickListener implements  Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	LocationProviderPrefClickListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		 // Consumes the click and does nothing else with the preference.
		 return true;
	}
	
}
