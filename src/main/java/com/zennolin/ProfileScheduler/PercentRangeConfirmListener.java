/*
 * Saves the battery range from both pickers as strings and as the condition text, e.g. 20 and 80
 * give "20% - 80%", then refreshes the summary for rule type 4.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class PercentRangeConfirmListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    PercentRangeConfirmListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.batteryMin = String.valueOf(settings.batteryMinPicker.getValue());
        settings.batteryMax = String.valueOf(settings.batteryMaxPicker.getValue());
        settings.condition1 = settings.batteryMin + "% - " + settings.batteryMax + "%";
        settings.updateConditionSummary(4);
        dialog.dismiss();
    }
}
