/*
 * Click handler that answers a tap on the profile row by calling
 * ScenarioSettings.showProfileDialog; the clicked view is ignored.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class ScenarioProfileClickListener implements android.view.View.OnClickListener {

	final ScenarioSettings settings;
	ScenarioProfileClickListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(View view) {
		// Only opens the profile dialog; this listener changes no state.
		settings.showProfileDialog();
	}
}
