/*
 * Does nothing on click, so no rule is removed and the scenario list is not reloaded. The dialog's
 * button handling closes it.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class DeleteRuleCancelListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    DeleteRuleCancelListener(ScenarioActivity a){ activity = a; }

    /**
     * No action; the click leaves all state unchanged.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
