/*
 * Checks the name typed in the rename dialog and applies it to the scenario being edited. An empty
 * name, or one already in the scenario table's scenario_label column, shows a toast and changes
 * nothing. Otherwise the scenario, its rules and its schedulers are renamed, rules are rechecked
 * through ProfileUpdater, and both the summary row and settings.label take the new name.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class ScenarioNameInputListener implements DialogInterface.OnClickListener {

	final ScenarioSettings settings;
	private final EditText nameInput;
	ScenarioNameInputListener(ScenarioSettings settings, EditText text) {
		this.settings = settings;
		this.nameInput = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String name = nameInput.getText().toString();
        if (name.equals("")) {
        	Toast.makeText(
        			settings,
        			R.string.rule_empty_dialog_msg,
        			Toast.LENGTH_SHORT
        	).show();
        } else if (settings.dbHelper.existsWhere(
        		"scenario",
        		"scenario_label",
        		name
        )) {
        	Toast.makeText(
        			settings,
        			name+" "+settings.getString(R.string.name_exist_dialog_msg),
        			Toast.LENGTH_SHORT
        	).show();
        } else {
        	settings.saveScenarioName(
        			name
        	);
    		settings.renameRules(
    				name
    		);
    		settings.renameSchedulers(
    				name
    		);
    		ProfileUpdater profileUpdater = ProfileUpdater.getInstance(
        			settings
        	);
        	profileUpdater.checkRules(
        			"com.zennolin.action.RULE_STATUS_CHANGED",
        			true,
        			false
        	);
        	profileUpdater.resetInstance();
    		settings.setSummaryText(settings.nameRow, name);
    		// Assigned last, so the three rename calls above run while settings.label still holds
    		// the old name.
    		settings.label = name;
        }
	}
}
