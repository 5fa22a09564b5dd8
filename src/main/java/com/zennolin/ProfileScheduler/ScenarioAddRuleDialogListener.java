/*
 * Handles a pick from the add-condition dialog. Position 0 opens SchedulerSettings for a new
 * scheduler, and any positive position opens RuleSettings for a new rule of that type. Before
 * opening either screen, it asks the ScenarioSettings activity about conditions already stored
 * under the current label. It shows a toast instead when the pick would repeat a rule type, add a
 * second scheduler, or put a scheduler together with rule type 5.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class ScenarioAddRuleDialogListener implements android.content.DialogInterface.OnClickListener {

	final ScenarioSettings settings;
	ScenarioAddRuleDialogListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		// which is the chosen list position and is passed on unchanged as rule_type; picking
		// position 3 starts RuleSettings with rule_type 3 unless a type-3 rule already exists for
		// this label.
		if (which > 0) {
			// rule type 5 cannot be combined with a scheduler
			if (which == 5) {
				if (settings.countConditions(
						ScenarioSettings.TYPE_SCHEDULER, 
						settings.label
				) > 0) {
					Toast.makeText(
							settings, 
							settings.getString(R.string.scheduler_calendar_msg), 
							Toast.LENGTH_LONG).show();
				} else if (settings.hasRuleType(
						which, 
						settings.label
				)) {
                	Toast.makeText(
                			settings,
                			settings.getString(R.string.same_rule_type_msg),
                			Toast.LENGTH_LONG
                	).show();
                } else {
                	// Sends an empty identifier, isNew true and the scenario label as name; the
                	// result comes back to ScenarioSettings under request code 0.
                	Intent intent = new Intent(settings, RuleSettings.class);
                	intent.putExtra("identifier", "");
        			intent.putExtra("rule_type", which);
        			intent.putExtra("isNew", true);
        			intent.putExtra("name", settings.label);
        			settings.startActivityForResult(intent, 0);
                }
			} else if (settings.hasRuleType(
					which, 
					settings.label
			)) {
            	Toast.makeText(
            			settings,
            			settings.getString(R.string.same_rule_type_msg),
            			Toast.LENGTH_LONG
            	).show();
            } else {
				Intent intent = new Intent(settings, RuleSettings.class);
				intent.putExtra("identifier", "");
				intent.putExtra("rule_type", which);
				intent.putExtra("isNew", true);
				intent.putExtra("name", settings.label);
				settings.startActivityForResult(intent, 0);
            }
		} else {
			// Position 0 is the scheduler entry: a label may hold at most one scheduler, and none
			// while a type-5 rule exists.
			if (settings.countConditions(
					ScenarioSettings.TYPE_SCHEDULER, 
					settings.label 
			) >= 1) {
				Toast.makeText(
					settings, 
					settings.getString(R.string.scheduler_limit_msg), 
					Toast.LENGTH_LONG).show();
			} else {
				if (settings.hasRuleType(
						5, 
						settings.label
				)) {
					Toast.makeText(
							settings, 
							settings.getString(R.string.scheduler_calendar_msg), 
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(settings, SchedulerSettings.class);
					intent.putExtra("identifier", "");
					intent.putExtra("isNew", true);
					intent.putExtra("name", settings.label);
					settings.startActivityForResult(intent, 0);
				}
			}
		}
		// Runs on every path, including after a rejecting toast, so the user has to reopen the
		// dialog to pick again.
		dialog.dismiss();
	}
}
