/*
 * Preference click handler that reports every click as handled and never reads its
 * ProfileSettingsFragment owner.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class TimerPriorityClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  TimerPriorityClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return true;
  }
}
