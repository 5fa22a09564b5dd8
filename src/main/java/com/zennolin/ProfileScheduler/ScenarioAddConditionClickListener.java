/*
 * Click handler for the add-condition button of a scenario: it counts the scenario's conditions of
 * both types under settings.label, then either shows a long toast with the limit message or opens
 * the rule-type dialog.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class ScenarioAddConditionClickListener implements android.view.View.OnClickListener {

	final ScenarioSettings settings;
	ScenarioAddConditionClickListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(View view) {
		// at most three conditions per scenario
		if (settings.countConditions(
				ScenarioSettings.TYPE_BOTH, 
				settings.label
		) >= 3) {
			Toast.makeText(
					view.getContext(), 
					settings.getString(R.string.condition_max_msg), 
					Toast.LENGTH_LONG
			).show();
		} else {
			// A full scenario only gets a message; the type dialog opens only below the limit.
			settings.showRuleTypeDialog();
		}
	}
}
