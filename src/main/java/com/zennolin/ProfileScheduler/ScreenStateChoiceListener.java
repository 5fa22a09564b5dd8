/*
 * List-dialog handler for RuleSettings: it stores the chosen state as a string in condition1 and
 * rebuilds the condition summary for the current ruleType, and this handler leaves the dialog
 * open.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ScreenStateChoiceListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    ScreenStateChoiceListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is inverted: item 0 stores "1", and any other item stores "0".
        if(which == 0){
            settings.condition1 = "1";
            settings.updateConditionSummary(settings.ruleType);
        }else{
            settings.condition1 = "0";
            settings.updateConditionSummary(settings.ruleType);
        }
    }
}
