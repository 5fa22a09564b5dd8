/*
 * List dialog handler for picking the profile of a new rule in ScenarioActivity. The chosen name
 * is passed on to the rule name dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class NewRuleProfileChoiceListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    private final String[] profiles;
    NewRuleProfileChoiceListener(ScenarioActivity a, String[] list){
        activity = a;
        profiles = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, then profiles[which] is applied, so the array must follow the dialog
        // item order.
        dialog.dismiss();
        // An index at or past the array's length throws ArrayIndexOutOfBoundsException.
        activity.showRuleNameDialog(profiles[which]);
    }
}
