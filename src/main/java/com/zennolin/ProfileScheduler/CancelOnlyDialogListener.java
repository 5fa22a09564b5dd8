package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// RuleSettings -> dialog 취소
class CancelOnlyDialogListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    CancelOnlyDialogListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses cancel, so any OnCancelListener set on the dialog is invoked.
        dialog.cancel();
    }
}
