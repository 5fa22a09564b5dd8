/*
 * Click handler that answers a tap on the next-profile row by calling
 * ScenarioSettings.showPreviousProfileDialog; the view is ignored.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class ScenarioNextProfileClickListener implements android.view.View.OnClickListener {

	final ScenarioSettings settings;
	ScenarioNextProfileClickListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(View view) {
		// Only opens the previous-profile dialog; this listener changes no state.
		settings.showPreviousProfileDialog();
	}
}
