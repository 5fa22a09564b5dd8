/*
 * Dialog button that starts the background PSService and sets the "enableBgServicePref" preference
 * to true, so the setting matches the started service.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

class EnableServiceListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    private final SharedPreferences prefs;
    EnableServiceListener(ScenarioActivity a, SharedPreferences p){
        activity = a;
        prefs = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startService(new Intent(activity, PSService.class));
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("enableBgServicePref", true);
        // commit() writes synchronously before the dialog is dismissed.
        edit.commit();
        dialog.dismiss();
    }
}
