/*
 * Runs the fragment's database backup once the user confirms the backup dialog; the result or
 * error is reported in a dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class BackupConfirmListener implements DialogInterface.OnClickListener {
  final ProfileSettingsFragment owner;

  BackupConfirmListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Perform the backup operation
    owner.backupDatabase();
  }
}
