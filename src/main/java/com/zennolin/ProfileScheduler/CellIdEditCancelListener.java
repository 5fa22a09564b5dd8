/*
 * Leaves a cell-ID edit dialog without saving. The handler only cancels the dialog and makes no
 * change in the SelectCellIdActivity.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CellIdEditCancelListener implements DialogInterface.OnClickListener
{
	final SelectCellIdActivity activity;

    CellIdEditCancelListener(final SelectCellIdActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Cancels the dialog, so its cancel listener runs if one is set.
		dialog.cancel();
	}
}
