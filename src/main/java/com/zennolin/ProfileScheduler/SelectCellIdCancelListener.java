package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Cancels the dialog.
 */
class SelectCellIdCancelListener implements DialogInterface.OnClickListener {

	final SelectCellIdActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	SelectCellIdCancelListener(SelectCellIdActivity activity) {
		this.activity = activity;
	}

	/**
	 * Close dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// cancel() runs any OnCancelListener set on the dialog and then dismisses it.
		dialog.cancel();
	}

}
