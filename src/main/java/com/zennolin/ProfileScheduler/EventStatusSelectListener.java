/*
 * Spinner selection listener for the event status choice in RuleSettings. The picked position is
 * stored in statusIndex, where 0 is the first spinner entry.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

class EventStatusSelectListener implements AdapterView.OnItemSelectedListener {
    final RuleSettings settings;
    EventStatusSelectListener(RuleSettings s){ settings = s; }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Only records the position; CalendarKeywordConfirmListener saves statusIndex as condition4.
        settings.statusIndex = pos;
    }

    /**
     * With no selection, statusIndex keeps its last value.
     */
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
