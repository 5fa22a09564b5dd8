/*
 * Opens the log screen through the fragment whenever the log preference is clicked.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class OpenLogClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  OpenLogClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    owner.openLogActivity();
    return true;
  }
}
