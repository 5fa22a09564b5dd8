package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// RuleSettings -> 다이얼로그 Dismiss 리스너
class SettingsDismissListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    SettingsDismissListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog only; nothing is saved.
        dialog.dismiss();
    }
}
