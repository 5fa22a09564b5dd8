package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class NoOpPreferenceListenerD implements  Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	NoOpPreferenceListenerD(ProfileSettingsFragment fragment)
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
