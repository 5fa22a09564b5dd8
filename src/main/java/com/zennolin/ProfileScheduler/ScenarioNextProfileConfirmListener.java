/*
 * Confirm button of the next-profile dialog: it writes the current nextProfile, already set by the
 * choice handler, into the nextProfileRow summary and dismisses the dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ScenarioNextProfileConfirmListener implements DialogInterface.OnClickListener {

	final ScenarioSettings settings;
	ScenarioNextProfileConfirmListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		// Only redisplays nextProfile; this listener never changes the chosen profile.
		settings.setSummaryText(
				settings.nextProfileRow, 
				settings.nextProfile
		);
		dialog.dismiss();
	}
}
