/*
 * When the dialog is cancelled, records on the rule settings screen that Play services are not
 * available.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class DialogCancelFlagListener implements DialogInterface.OnCancelListener {
    final RuleSettings settings;
    DialogCancelFlagListener(RuleSettings s){ settings = s; }

    @Override
    public void onCancel(DialogInterface dialog) {
        settings.playServicesAvailable = false;
    }
}
