package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Closes the dialog and the Activity; as the dialog's dismiss listener it ends the Activity
 * however the dialog closes.
 */
class ShortcutFinishListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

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

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
