/*
 * Preference click handler that only passes the clicked checkbox to
 * ProfileSettingsFragment.updateSummary, with no reminder shown first as the whitelist handler
 * does. Returning true tells the preference framework the click was handled.
 */
package com.zennolin.ProfileScheduler;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.zennolin.ProfileSchedulerPlus.R;

class WidgetPopupPrefClickListener implements Preference.OnPreferenceClickListener {
	
	final ProfileSettingsFragment fragment;
	
	WidgetPopupPrefClickListener(ProfileSettingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
    public boolean onPreferenceClick(Preference preference) 
	{
			// Unchecked cast: attach only to a CheckBoxPreference. Summary switches between the
			// widget popup on and off strings.
			fragment.updateSummary((CheckBoxPreference) preference, fragment.getString(R.string.widget_popup_pref_on),
				fragment.getString(R.string.widget_popup_pref_off));
        return true;
    }
}
