/*
 * Opens the editor that matches the rule's condition type when the condition view is clicked,
 * choosing it from RuleSettings.ruleType. An unset type goes through the type chooser first.
 * Location rules depend on BuildFlags.autoRestore and on the Play Services check.
 */
package com.zennolin.ProfileScheduler;

import android.util.Log;
import android.view.View;

class RuleConditionClickListener implements View.OnClickListener {
    final RuleSettings settings;
    RuleConditionClickListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(View v) {
        Log.d("DEBUG", "ruletype:" + String.valueOf(settings.ruleType));
        // An unset type (-1) first opens the type chooser. The checks below still run on whatever
        // ruleType holds right after that call.
        if(settings.ruleType == -1)
        {
            // If ruleType is still -1 when this call returns, none of the branches below match,
            // and the click only shows the chooser.
            settings.showRuleTypeDialog();
        }

        // Each listed type opens its own editor; any type not listed here does nothing.
        if(settings.ruleType == 4){
            // Types are tested out of numeric order (7 before 6). Each number maps to exactly one
            // editor, so the order has no effect.
            settings.showBatteryDialog();
        }else if(settings.ruleType == 5){
            settings.openCalendarSelector();
        }else if(settings.ruleType == 7){
            settings.showWifiDialog();
        }else if(settings.ruleType == 6){
            settings.showBluetoothDialog();
        }else if(settings.ruleType == 8){
            // With autoRestore set, the location chooser is shown. Otherwise the map opens
            // directly, but only once checkPlayServices succeeds.
            if(BuildFlags.autoRestore) {
                settings.showLocationDialog();
            }else{
                if(settings.checkPlayServices())
                    settings.openMap();
            }
        }else if(settings.ruleType == 10){
            settings.showOrientationDialog();
        }else if(settings.ruleType == 11){
            settings.showPeriodicTimerDialog();
        }else if(settings.ruleType == 12){
            settings.showScreenDialog();
        }
    }
}
