/*
 * Holds a ProfileSettingsFragment that onPreferenceClick never reads; reporting the click as
 * handled means any intent set on the preference is not launched.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class TapClosePrefClickListener implements Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	TapClosePrefClickListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
    public boolean onPreferenceClick(Preference preference) 
	{
		// Returns true to consume the click without any other action.
		return true;
    }
}
