/*
 * Flips the status checkbox on click and keeps the state that toggleCheckbox returns in
 * settings.enabled.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class ScenarioStatusClickListener implements android.view.View.OnClickListener {

	final ScenarioSettings settings;
	ScenarioStatusClickListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(View view) {
		settings.enabled = settings.toggleCheckbox(view);
	}
}
