/*
 * Button handler that only dismisses its dialog; the ScenarioActivity it keeps is never read in
 * onClick.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RuleLimitDismissListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    RuleLimitDismissListener(ScenarioActivity a){ activity = a; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes only; no scenario state changes.
        dialog.dismiss();
    }
}
