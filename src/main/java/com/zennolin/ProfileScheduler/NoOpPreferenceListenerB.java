package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class NoOpPreferenceListenerB implements  Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	NoOpPreferenceListenerB(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		 // Consumes the click and does nothing else with the preference.
		 return true;
	}
	
}
