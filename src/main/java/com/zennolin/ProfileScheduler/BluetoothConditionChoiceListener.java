/*
 * Turns a choice in the rule editor's bluetooth condition dialog into condition1 and refreshes the
 * summary for rule type 6, or moves on to picking a paired device.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class BluetoothConditionChoiceListener implements android.content.DialogInterface.OnClickListener {
    final RuleSettings settings;
    BluetoothConditionChoiceListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items 0 and 1 store a wildcard condition and save as rule type 6. Any other item opens
        // the paired-device list instead of saving.
        if(which == 0){
            // The wildcard markers are stored in condition1 as literal strings.
            settings.condition1 = "*_ON_*";
            settings.updateConditionSummary(6);
        }else if(which == 1){
            settings.condition1 = "*_ANY_*";
            settings.updateConditionSummary(6);
        }else{
            settings.showBondedBluetoothDevices();
        }
    }
}
