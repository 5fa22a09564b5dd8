package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// RuleSettings -> 기본 다이얼로그 Dismiss 리스너
class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    DismissDialogListener2(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog without changing any rule condition.
        dialog.dismiss();
    }
}
