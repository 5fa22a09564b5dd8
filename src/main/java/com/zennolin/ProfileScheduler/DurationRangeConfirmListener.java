/*
 * Confirms a duration and repeat choice for a rule, storing it only when the selected duration
 * value does not exceed the selected repeat value.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class DurationRangeConfirmListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    private final String[] fromDuration;
    private final String[] toDuration;
    DurationRangeConfirmListener(RuleSettings s, String[] from, String[] to){
        settings = s;
        fromDuration = from;
        toDuration = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Parsed as integers: from "30" with to "15" shows a toast and keeps the old conditions;
        // equal values pass.
        if(Integer.parseInt(fromDuration[settings.durationIndex])
                > Integer.parseInt(toDuration[settings.repeatIndex])){
            Toast.makeText(settings, R.string.duration_repeat_msg,
                    Toast.LENGTH_LONG).show();
        }else{
            // The indexes, not the array values, are stored.
            settings.condition1 = String.valueOf(settings.durationIndex);
            settings.condition2 = String.valueOf(settings.repeatIndex);
            settings.updateConditionSummary(settings.ruleType);
        }
    }
}
