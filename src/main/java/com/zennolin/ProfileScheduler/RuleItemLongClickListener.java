/*
 * A long press on a rule row starts a contextual action mode and stores that row's "rule_id" and
 * "rule_label" on the activity, where the action mode can use them.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class RuleItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ScenarioActivity activity;
    RuleItemLongClickListener(ScenarioActivity a){ activity = a; }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // While an action mode exists, a long press only calls finish() on it and reports the event as
        // unhandled.
        if (activity.actionMode != null) {
            activity.actionMode.finish();
            return false;
        }
        activity.actionMode = activity.startSupportActionMode(new ScenarioContextMenuCallback(activity));

        @SuppressWarnings("unchecked")
        Map<String, String> data = (Map<String, String>) parent.getItemAtPosition(position);
        activity.selectedRuleId = data.get("rule_id");
        activity.selectedRuleLabel = data.get("rule_label");

        // Marks the row as selected. Returning true consumes the long press, so no normal item
        // click follows.
        view.setSelected(true);
        return true;
    }
}
