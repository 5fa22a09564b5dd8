/*
 * Refreshes the enable-rule checkbox summary after a click, using the same enabled and disabled
 * strings that onCreate sets first.
 */
package com.zennolin.ProfileScheduler;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.zennolin.ProfileSchedulerPlus.R;

class EnableRuleClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  EnableRuleClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    CheckBoxPreference checkboxPref = (CheckBoxPreference)preference;
    // The checked state has already toggled, so a box that has just been checked shows the enabled
    // string.
    owner.updateSummary(checkboxPref, owner.getString(R.string.enabled), owner.getString(R.string.disabled));
    return true;
  }
}
