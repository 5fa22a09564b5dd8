/*
 * List dialog handler for a Wi-Fi condition. condition1 is written before updateConditionSummary
 * runs, so the summary shows the new marker. When the network list is opened instead, this handler
 * leaves condition1 untouched.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class WifiConditionChoiceListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    WifiConditionChoiceListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same choices as the type 6 listener, saved as type 7. Items past 1 open the
        // configured Wi-Fi list.
        if(which == 0){
            settings.condition1 = "*_ON_*";
            settings.updateConditionSummary(7);
        }else if(which == 1){
            settings.condition1 = "*_ANY_*";
            settings.updateConditionSummary(7);
        }else{
            settings.showConfiguredWifi();
        }
    }
}
