/*
 * Updates the status bar icon checkbox summary after a click and sets the static
 * MainActivity.refreshOnResume flag.
 */
package com.zennolin.ProfileScheduler;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.zennolin.ProfileSchedulerPlus.R;

class StatusbarIconClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  StatusbarIconClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // The flag is only ever set here, never cleared, so several clicks have the same effect as
    // one.
    MainActivity.refreshOnResume = true;
    CheckBoxPreference dpref = (CheckBoxPreference) preference;
    owner.updateSummary(dpref, owner.getString(R.string.state_on), owner.getString(R.string.state_off));
    return true;
  }
}
