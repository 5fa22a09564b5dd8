package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// ScenarioActivity -> 아무 동작 없음 (no-op)
class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    NoOpDialogListener2(ScenarioActivity a){ activity = a; }

    /**
     * Empty body: the click changes no state.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
