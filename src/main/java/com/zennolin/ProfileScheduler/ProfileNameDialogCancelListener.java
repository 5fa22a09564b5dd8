/*
 * Click listener for a dialog button that cancels the dialog whenever it is pressed.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog.
 */
class ProfileNameDialogCancelListener implements
	DialogInterface.OnClickListener {
		final ProfileSettings settings;
				ProfileNameDialogCancelListener(ProfileSettings settings) {
		this.settings = settings;
	}
/**
 * whichButton is ignored, so the same listener works on any button it is attached to.
 */
public void onClick(DialogInterface dialog,
			int whichButton) {
		
		// cancel() runs any OnCancelListener, which dismiss() would not.
		dialog.cancel();
	}
}
