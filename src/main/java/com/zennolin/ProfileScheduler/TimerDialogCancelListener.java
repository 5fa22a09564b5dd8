/*
 * Cancel button handler for a RuleSettings timer dialog; the held RuleSettings is never read, so
 * no rule field changes here.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class TimerDialogCancelListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    TimerDialogCancelListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses cancel rather than dismiss, so the dialog's OnCancelListener also runs.
        dialog.cancel();
    }
}
