/*
 * Spinner listener that writes the picked position into the shared RuleSettings; when the
 * selection is cleared it does nothing, so the last stored repeatIndex stays in place.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

class TimerRepeatSelectListener implements AdapterView.OnItemSelectedListener {
    final RuleSettings settings;
    TimerRepeatSelectListener(RuleSettings s){ settings = s; }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Only records the position; DurationRangeConfirmListener uses repeatIndex to index
        // toDuration.
        settings.repeatIndex = pos;
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
