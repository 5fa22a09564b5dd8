/*
 * Single-choice handler for the profile list: each tap stores choices[which] in
 * ScenarioSettings.profileName and shows it in the profileRow summary while the dialog stays open.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ScenarioProfileChoiceListener implements DialogInterface.OnClickListener {
	
	final ScenarioSettings settings;
	/**
	 * Labels in the dialog's item order.
	 */
	private final String[] choices;
	ScenarioProfileChoiceListener(ScenarioSettings settings, String[] choices) {
		this.settings = settings;
		this.choices = choices;
	}
	
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		// which indexes choices directly; the summary updates on each tap, before confirming.
		settings.profileName = this.choices[which];
		settings.setSummaryText(
				settings.profileRow, 
				settings.profileName
		);
	}
}
