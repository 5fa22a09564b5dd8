/*
 * Shows the restore confirmation dialog when the restore preference is clicked; the copy itself
 * waits for the OK button.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class RestoreClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  RestoreClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    owner.showRestoreDialog();
    return true;
  }
}
