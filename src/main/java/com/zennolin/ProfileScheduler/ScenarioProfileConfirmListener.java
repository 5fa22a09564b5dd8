/*
 * Confirm button of the profile dialog: it writes the profileName already set by the choice
 * handler into the profileRow summary, then dismisses the dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ScenarioProfileConfirmListener implements DialogInterface.OnClickListener {

	final ScenarioSettings settings;
	ScenarioProfileConfirmListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		// Only redisplays profileName; this listener never changes the chosen profile.
		settings.setSummaryText(
				settings.profileRow, 
				settings.profileName
		);
		dialog.dismiss();
	}
}
