package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ScenarioDismissListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    ScenarioDismissListener(ScenarioActivity a){ activity = a; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes only; no scenario state changes.
        dialog.dismiss();
    }
}
