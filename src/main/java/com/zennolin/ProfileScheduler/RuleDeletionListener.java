/*
 * Deletes a rule once its confirmation is accepted. The rule is removed by id and its related rows
 * by label, then the rules are rechecked and the ScenarioActivity list is reloaded.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RuleDeletionListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    /**
     * ruleId and ruleLabel are fixed at construction, so this listener always targets the same
     * rule however often it fires.
     */
    private final int ruleId;
    private final String ruleLabel;
    RuleDeletionListener(ScenarioActivity a, int id, String name){
        activity = a;
        ruleId = id;
        ruleLabel = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The rule row goes first, then its conditions and links by label, all before the
        // recheck.
        activity.ruleDatabase.deleteScenario(ruleId);
        activity.ruleDatabase.deleteRulesByLabel(ruleLabel);
        activity.ruleDatabase.deleteSchedulerByLabel(ruleLabel);

        ProfileUpdater profileUpdater = ProfileUpdater.getInstance(activity);
        // Manual trigger is cleared before a recheck with both flags true; the list refreshes
        // last.
        profileUpdater.setManualTrigger(false);
        profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, true);

        activity.reloadRuleList();
    }
}
