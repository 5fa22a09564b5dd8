/*
 * Attached to a battery dialog of the rule editor. Unlike the handlers that call cancel, this one
 * dismisses, so no cancel listener fires.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class BatteryDialogCancelListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    BatteryDialogCancelListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog without changing any rule condition.
        dialog.dismiss();
    }
}
