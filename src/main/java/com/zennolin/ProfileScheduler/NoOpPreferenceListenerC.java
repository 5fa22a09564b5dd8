package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class NoOpPreferenceListenerC implements  Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	NoOpPreferenceListenerC(ProfileSettingsFragment fragment)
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
