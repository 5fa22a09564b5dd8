/*
 * On this button, turns the given rule off in the rule database, then refreshes the scenario list
 * before closing the dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class BgServiceDeclineListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    /**
     * Row id of the rule to switch off, fixed when the dialog is built.
     */
    private final int ruleId;
    BgServiceDeclineListener(ScenarioActivity a, int id){
        activity = a;
        ruleId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sets the rule's state to false instead of deleting its row, then redraws the list.
        activity.ruleDatabase.updateScenarioStatus(ruleId, false);
        activity.reloadRuleList();
        dialog.dismiss();
    }
}
