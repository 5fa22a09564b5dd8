package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
class WhitelistDismissListener implements DialogInterface.OnClickListener {

	final WhitelistActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	WhitelistDismissListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Close dialog.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		// Only dismisses; unlike cancel(), this does not invoke the dialog's OnCancelListener.
		dialog.dismiss();
	}

}
