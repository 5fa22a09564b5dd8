/*
 * Spinner selection handler for RuleSettings: each selection overwrites durationIndex with the
 * position, e.g. the third entry gives 2, and losing the selection leaves the last index in place.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

class TimerDurationSelectListener implements AdapterView.OnItemSelectedListener {
    final RuleSettings settings;
    TimerDurationSelectListener(RuleSettings s){ settings = s; }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Only records the position; DurationRangeConfirmListener uses durationIndex to index
        // fromDuration.
        settings.durationIndex = pos;
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
