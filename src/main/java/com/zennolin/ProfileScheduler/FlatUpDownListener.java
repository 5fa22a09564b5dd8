/*
 * Stores the chosen orientation condition for a rule: item 0 sets "flat_up", any other item sets
 * "flat_down", and the condition summary is then refreshed.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class FlatUpDownListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    FlatUpDownListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0){
            settings.condition1 = "flat_up";
            settings.updateConditionSummary(settings.ruleType);
        }else{
            settings.condition1 = "flat_down";
            settings.updateConditionSummary(settings.ruleType);
        }
    }
}
