/*
 * Cancel button of the rule editor's calendar keyword dialog. It closes the dialog and leaves
 * every condition field as it was.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CalendarKeywordCancelListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    CalendarKeywordCancelListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses cancel, so any OnCancelListener set on the dialog is invoked.
        dialog.cancel();
    }
}
