/*
 * Refreshes the debug log checkbox summary to on or off and stores the new state through the
 * fragment.
 */
package com.zennolin.ProfileScheduler;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.zennolin.ProfileSchedulerPlus.R;

class DebugLogClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  DebugLogClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    CheckBoxPreference dpref = (CheckBoxPreference) preference;
    owner.updateSummary(dpref, owner.getString(R.string.state_on), owner.getString(R.string.state_off));
    // Saving also logs the app version and shows the enabled dialog, but only when the box is now
    // checked.
    owner.saveDebugLogSetting(dpref);

    return true;
  }
}
