package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// ScenarioActivity -> OK/Ignore
class IgnoreDialogListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    IgnoreDialogListener(ScenarioActivity a){ activity = a; }

    /**
     * No action; the click leaves all state unchanged.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
