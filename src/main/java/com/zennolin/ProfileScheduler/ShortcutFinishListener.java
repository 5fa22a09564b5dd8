package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Closes the dialog and the Activity.
 */
class ShortcutFinishListener implements DialogInterface.OnClickListener {

	final ShortcutActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	ShortcutFinishListener(ShortcutActivity activity) {
		this.activity = activity;
	}

	/**
	 * Close dialog and Activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the Activity finishes, so it is not left open on a
		// closing window.
		dialog.dismiss();
		activity.finish();
	}

}
