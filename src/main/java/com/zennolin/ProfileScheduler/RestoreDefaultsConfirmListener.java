/*
 * After the restore-defaults dialog is confirmed, wipes all ProfileUpdater data, rebuilds the
 * default profiles, then resets the singleton.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RestoreDefaultsConfirmListener implements DialogInterface.OnClickListener {
  final ProfileSettingsFragment owner;

  RestoreDefaultsConfirmListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ProfileUpdater profileUpdater = ProfileUpdater.getInstance(owner.getActivity());
    // Clearing has to run before the defaults are created, or the new default profiles would be
    // wiped too.
    profileUpdater.clearAllData();
    profileUpdater.createDefaultProfiles();
    profileUpdater.resetInstance();
  }
}
