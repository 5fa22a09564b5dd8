package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class RuleItemClickListener implements AdapterView.OnItemClickListener {
    final ScenarioActivity activity;
    RuleItemClickListener(ScenarioActivity a){ activity = a; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While an action mode exists, a tap only calls finish() on it. Otherwise the tap switches the
        // rule on or off.
        if (activity.actionMode != null) activity.actionMode.finish();
        else{
            @SuppressWarnings("unchecked")
            Map<String, String> data = (Map<String, String>) parent.getItemAtPosition(position);
            // rule_id is passed on as the row's string value.
            String itemId = data.get("rule_id");
            activity.activateRule(itemId);
        }
    }
}
