/*
 * Handles a pick in the cell recorder's location dialog. The first item asks for a name for a new
 * location holding cellId, and any other item adds cellId to an existing location taken from
 * options.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Closes the dialog and handles the chosen option for a cell ID.
 */
class CellIdLocationChoiceListener implements DialogInterface.OnClickListener {

	final CellIdRecorderActivity activity;

	private final String cellId;

	/**
	 * A dialog of n items needs n-1 entries here. A which of n or more indexes past the end and
	 * throws.
	 */
	private final String[] options;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 * @param cellId
	 *            ID of the item to update.
	 * @param options
	 *            Values for the dialog options after the first.
	 */
	CellIdLocationChoiceListener(final CellIdRecorderActivity activity, final String cellId,
			final String[] options) {
		this.activity = activity;
		this.cellId = cellId;
		this.options = options;
	}

	/**
	 * Close dialog and apply the chosen option.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed first, so the name dialog shown for item 0 does not open over it.
		dialog.dismiss();
		// Item 0 saves the cell as a new location. Later items map one lower into options, so which 2 uses
		// options[1].
		if (which == 0) {
			// this is the first option for this item
			activity.showLocationNameDialog(cellId);
		} else {
			// options must hold one entry per dialog item after the first.
			CellIdRecorderActivity.addCellIdToLocation(activity, options[which - 1], cellId);
		}
	}

}
