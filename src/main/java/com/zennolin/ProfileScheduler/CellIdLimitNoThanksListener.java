/*
 * Declines a limit dialog of the cell-ID selection screen by closing it. Nothing is added and no
 * other screen opens.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
class CellIdLimitNoThanksListener implements DialogInterface.OnClickListener {

	final SelectCellIdActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	CellIdLimitNoThanksListener(SelectCellIdActivity activity) {
		this.activity = activity;
	}

	/**
	 * Close dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// dismiss() closes the dialog without invoking its OnCancelListener, unlike cancel().
		dialog.dismiss();
	}

}
