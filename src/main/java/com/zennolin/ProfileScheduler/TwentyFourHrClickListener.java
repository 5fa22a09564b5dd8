/*
 * Sets the static MainActivity.refreshOnResume flag and refreshes the time-format checkbox summary
 * after a click.
 */
package com.zennolin.ProfileScheduler;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class TwentyFourHrClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  TwentyFourHrClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Flag that the main screen needs a refresh
    MainActivity.refreshOnResume = true;
    CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;
    // A checked box shows the 24-hour sample "13:00"; an unchecked box shows "1:00 PM".
    owner.updateSummary(checkboxPref, "13:00", "1:00 PM");
    return true;
  }
}
