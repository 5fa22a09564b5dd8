/*
 * Turns a tap in a list of network names into condition1 for condition type 7 and refreshes that
 * condition's summary.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class WifiNetworkChoiceListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    /**
     * Kept by reference and not copied, so changing the array afterwards changes what a tap picks.
     */
    private final String[] staticWifi;
    WifiNetworkChoiceListener(RuleSettings s, String[] list){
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
