/*
 * Button handler for the no-Wi-Fi dialog in RuleSettings. Every button index gives the same
 * result.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class NoWifiDismissListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    NoWifiDismissListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog only; nothing is saved.
        dialog.dismiss();
    }
}
