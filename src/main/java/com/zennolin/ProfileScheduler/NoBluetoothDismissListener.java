/*
 * Button handler for the no-Bluetooth dialog in RuleSettings. The button index is ignored.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class NoBluetoothDismissListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    NoBluetoothDismissListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no rule state is touched.
        dialog.dismiss();
    }
}
