package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class NoopClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  NoopClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return true;
  }
}
