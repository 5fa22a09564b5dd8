/*
 * Clears the debug log, then confirms with a dialog; the clear runs first, so the message comes
 * after the log is empty.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class ClearDebugLogClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  ClearDebugLogClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    owner.clearDebugLog();
    owner.showDebugLogClearedDialog();
    return true;
  }
}
