/*
 * Dialog button handler that cancels its dialog and does nothing else; onClick never reads the
 * stored ScenarioActivity.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RuleNameCancelListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    RuleNameCancelListener(ScenarioActivity a){ activity = a; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses cancel, not dismiss, so a registered OnCancelListener fires.
        dialog.cancel();
    }
}
