/*
 * Click handler for the first condition row that passes the clicked view to
 * ScenarioSettings.openRuleEditor and keeps no state of its own.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class ScenarioFirstConditionClickListener implements android.view.View.OnClickListener {
	
	final ScenarioSettings settings;
	ScenarioFirstConditionClickListener(ScenarioSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View view) {
		// Delegates the click to the activity, which acts on the view.
		settings.openRuleEditor(
				view
		);
	}
}
