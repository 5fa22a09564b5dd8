/*
 * Saves the tapped stored location as the rule's condition with the prefix "location_store:", e.g.
 * choosing "Home" gives "location_store:Home", then refreshes the summary.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class LocationStoreChoiceListener implements android.content.DialogInterface.OnClickListener {
    final RuleSettings settings;
    private final String[] locations;
    LocationStoreChoiceListener(RuleSettings s, String[] list){
        settings = s;
        locations = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        settings.condition1 = "location_store:" + locations[which];
        settings.updateConditionSummary(settings.ruleType);
    }
}
