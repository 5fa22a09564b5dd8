/*
 * List dialog handler that chooses where a rule location comes from. Item 0 shows the stored
 * locations, item 1 opens the map, and any other index opens the cell id selector.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class LocationSourceChoiceListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    LocationSourceChoiceListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0){
            settings.showStoredLocations();
        }else if(which == 1){
            // The map opens only when checkPlayServices returns true; otherwise the click does
            // nothing further.
            if(settings.checkPlayServices())
                settings.openMap();
        }else{
            // Any index from 2 upward reaches this branch.
            settings.openCellIdSelector();
        }
    }
}
