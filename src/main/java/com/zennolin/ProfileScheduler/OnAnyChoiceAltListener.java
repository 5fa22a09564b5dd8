package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// RuleSettings -> Wifi 규칙 설정 리스너
class OnAnyChoiceAltListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    OnAnyChoiceAltListener(RuleSettings s){ settings = s; }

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
