package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

// RuleSettings -> Cancel 리스너
class CancelDialogListener4 implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    CancelDialogListener4(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses cancel rather than dismiss, so the dialog's OnCancelListener also runs.
        dialog.cancel();
    }
}
