package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ScenarioItemChoiceListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    private final String[] scenarios;
    ScenarioItemChoiceListener(ScenarioActivity a, String[] list){
        activity = a;
        scenarios = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, then scenarios[which] is applied, so the array must follow the dialog
        // item order.
        dialog.dismiss();
        activity.showRuleNameDialog(scenarios[which]);
    }
}
