/*
 * Copies the calendar dialog's inputs into the condition fields of RuleSettings and refreshes the
 * summary for the current rule type. condition2 is not touched here.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

class CalendarKeywordConfirmListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    private final EditText keywordText;
    private final CheckBox allDayBox;
    CalendarKeywordConfirmListener(RuleSettings s, EditText edit, CheckBox check){
        settings = s;
        keywordText = edit;
        allDayBox = check;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The typed name is stored exactly as entered, even when it is empty. The checkbox becomes
        // "1" or "0", and the status spinner index becomes condition4.
        settings.condition1 = keywordText.getText().toString();
        settings.condition3 = allDayBox.isChecked() ? "1" : "0";
        // statusIndex is read as it stands when OK is pressed, so it must already be set. For
        // example, index 2 is stored as "2".
        settings.condition4 = String.valueOf(settings.statusIndex);
        settings.updateConditionSummary(settings.ruleType);
    }
}
