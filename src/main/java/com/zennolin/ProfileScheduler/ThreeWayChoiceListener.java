package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// RuleSettings -> Location 규칙 설정 리스너
class ThreeWayChoiceListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    ThreeWayChoiceListener(RuleSettings s){ settings = s; }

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
            settings.openCellIdSelector();
        }
    }
}
