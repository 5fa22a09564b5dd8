/*
 * Checks the name typed for a new rule. An empty name or one already in the rule database shows a
 * toast and leaves the dialog's result unused. Otherwise rule settings open for that name and the
 * given profile.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class NewRuleNameConfirmListener implements DialogInterface.OnClickListener {
    final ScenarioActivity activity;
    private final EditText ruleName;
    private final String profileName;
    NewRuleNameConfirmListener(ScenarioActivity a, EditText edit, String orig){
        activity = a;
        ruleName = edit;
        profileName = orig;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String input = ruleName.getText().toString();
        if(input.equals("")){
            Toast.makeText(activity, R.string.rule_empty_dialog_msg,
                    Toast.LENGTH_SHORT).show();
        }else if(activity.ruleDatabase.scenarioLabelExists(input)){
            Toast.makeText(activity, activity.getString(R.string.rule_name) + " " + input
                    + " " + activity.getString(R.string.name_exist_dialog_msg),
                    Toast.LENGTH_SHORT).show();
        }else{
            activity.openRuleSettings(input, profileName, true);
        }
    }
}
