/*
 * Handles a tap in the rule-type list: the position plus one gives both the name taken from
 * ruleNames and the type index passed to updateRuleType, then the dialog closes.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RuleTypeChoiceListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    /**
     * Needs one entry more than the list shows.
     */
    private final String[] ruleNames;
    RuleTypeChoiceListener(RuleSettings s, String[] list){
        settings = s;
        ruleNames = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items are offset by one: item 0 maps to ruleNames[1] and index 1.
        settings.updateRuleType(ruleNames[which+1], which+1);
        dialog.dismiss();
    }
}
