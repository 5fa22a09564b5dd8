package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// RuleSettings -> Wifi SSID 선택 리스너
class ArrayChoiceAltListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    private final String[] staticWifi;
    ArrayChoiceAltListener(RuleSettings s, String[] list){
        settings = s;
        staticWifi = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chosen SSID from staticWifi, in dialog item order, becomes the type 7 condition.
        settings.condition1 = staticWifi[which];
        settings.updateConditionSummary(7);
    }
}
