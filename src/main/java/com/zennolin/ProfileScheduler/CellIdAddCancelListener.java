/*
 * Closes a dialog of the cell-ID selection screen without adding anything. The activity's list and
 * data stay as they were.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Cancels the dialog.
 */
class CellIdAddCancelListener implements DialogInterface.OnClickListener {

	final SelectCellIdActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	CellIdAddCancelListener(SelectCellIdActivity activity) {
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
