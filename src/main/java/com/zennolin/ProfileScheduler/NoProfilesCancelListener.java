/*
 * Cancel button handler for the no-profiles dialog in ScenarioActivity. Any closing comes from the
 * dialog's own button handling.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class NoProfilesCancelListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    NoProfilesCancelListener(ScenarioActivity a){ activity = a; }

    /**
     * Empty body: the click changes no state.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
