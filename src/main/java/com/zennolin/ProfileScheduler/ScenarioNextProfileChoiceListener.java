/*
 * Single-choice handler for the next-profile list: each tap stores choices[which] in
 * ScenarioSettings.nextProfile and shows it in the nextProfileRow summary while the dialog stays
 * open.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ScenarioNextProfileChoiceListener implements DialogInterface.OnClickListener {

	final ScenarioSettings settings;
	/**
	 * Labels in the same order as the dialog's items.
	 */
	private final String[] choices;
	ScenarioNextProfileChoiceListener(ScenarioSettings settings, String[] choices) {
		this.settings = settings;
		this.choices = choices;
	}
	
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		// which indexes choices directly; the summary updates on each tap, before confirming.
		settings.nextProfile = this.choices[which];
		settings.setSummaryText(
				settings.nextProfileRow, 
				settings.nextProfile
		);
	}
}
