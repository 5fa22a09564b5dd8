/*
 * Handles the cancel button of the restore-defaults dialog by doing nothing, so the dialog just
 * closes.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RestoreDefaultsCancelListener implements DialogInterface.OnClickListener {
  final ProfileSettingsFragment owner;

  RestoreDefaultsCancelListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    // noop
  }
}
