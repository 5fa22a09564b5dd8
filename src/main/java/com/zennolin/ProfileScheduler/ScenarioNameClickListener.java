/*
 * Click handler that forwards a tap on the scenario name row to ScenarioSettings.showNameDialog
 * and ignores the clicked view.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class ScenarioNameClickListener implements android.view.View.OnClickListener {

	final ScenarioSettings settings;
	ScenarioNameClickListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(View view) {
		// Only opens the name dialog; this listener changes no state.
		settings.showNameDialog();
	}
}
