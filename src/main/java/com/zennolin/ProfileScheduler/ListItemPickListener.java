package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ListItemPickListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    private final String[] locations;
    ListItemPickListener(RuleSettings s, String[] list){
        settings = s;
        locations = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items are offset by one: item 0 maps to locations[1] and index 1.
        settings.updateRuleType(locations[which+1], which+1);
        dialog.dismiss();
    }
}
