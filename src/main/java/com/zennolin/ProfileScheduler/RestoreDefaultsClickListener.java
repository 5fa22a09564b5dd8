/*
 * Shows the restore-defaults confirmation dialog on click; no data is changed until the user
 * presses OK.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class RestoreDefaultsClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  RestoreDefaultsClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    owner.showRestoreDefaultsDialog();
    return true;
  }
}
