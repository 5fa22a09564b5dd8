/*
 * Dialog button that opens MainActivity and finishes the scenario screen, so going back does not
 * return to it.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.content.Intent;

class OpenMainActivityListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    OpenMainActivityListener(ScenarioActivity a){ activity = a; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
        activity.finish();
    }
}
