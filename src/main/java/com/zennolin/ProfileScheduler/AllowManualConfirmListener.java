/*
 * Handles the OK button of the volume confirmation dialog. It leaves the volume checkbox checked
 * and shows the allow-manual summary.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.zennolin.ProfileSchedulerPlus.R;

class AllowManualConfirmListener implements DialogInterface.OnClickListener {
  final ProfileSettingsFragment owner;

  AllowManualConfirmListener(ProfileSettingsFragment owner, CheckBoxPreference checkbox){
    this.owner = owner;
    this.checkbox = checkbox;
  }

  private final CheckBoxPreference checkbox;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Setting it again keeps the box checked whatever happened to it while the dialog was open;
    // the summary pair matches the one onCreate uses.
    this.checkbox.setChecked(true);
    owner.updateSummary(checkbox, owner.getString(R.string.allow_manual), owner.getString(R.string.use_profile_setting));
  }
}
