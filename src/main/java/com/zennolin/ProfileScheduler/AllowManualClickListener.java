/*
 * Passes clicks on the volume control checkbox to the fragment, which decides whether to ask for
 * confirmation; returning true marks the click as handled.
 */
package com.zennolin.ProfileScheduler;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class AllowManualClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  AllowManualClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    owner.showAllowManualDialog((CheckBoxPreference)preference);
    return true;
  }
}
