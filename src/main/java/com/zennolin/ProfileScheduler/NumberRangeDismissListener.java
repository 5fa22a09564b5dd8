package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// RuleSettings -> 다이얼로그 Dismiss 리스너
class NumberRangeDismissListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    NumberRangeDismissListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no rule state is touched.
        dialog.dismiss();
    }
}
