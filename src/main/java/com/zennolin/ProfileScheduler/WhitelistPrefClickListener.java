/*
 * Preference click handler that first lets the fragment show its whitelist reminder for the
 * clicked checkbox. It then refreshes that checkbox's summary from the enabled and disabled
 * strings. Returning true tells the preference framework the click was handled.
 */
package com.zennolin.ProfileScheduler;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.zennolin.ProfileSchedulerPlus.R;

class WhitelistPrefClickListener implements  Preference.OnPreferenceClickListener {
	final ProfileSettingsFragment fragment;
	
	WhitelistPrefClickListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Must only be attached to a CheckBoxPreference; any other preference type throws
		// ClassCastException here.
		fragment.showWhitelistReminder((CheckBoxPreference) preference);
		fragment.updateSummary((CheckBoxPreference) preference, fragment.getString(R.string.enabled), fragment.getString(R.string.disabled));
		return true;
	}
}
