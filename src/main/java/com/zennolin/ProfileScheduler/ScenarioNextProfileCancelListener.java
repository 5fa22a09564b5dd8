/*
 * Button handler that cancels the next-profile dialog; a nextProfile already stored by
 * ScenarioNextProfileChoiceListener is not undone by this handler.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ScenarioNextProfileCancelListener implements DialogInterface.OnClickListener {

	final ScenarioSettings settings;
	ScenarioNextProfileCancelListener(ScenarioSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(DialogInterface dialog, final int which) {
        // cancel rather than dismiss, so a cancel listener on the dialog also runs.
        dialog.cancel();
	}
}
