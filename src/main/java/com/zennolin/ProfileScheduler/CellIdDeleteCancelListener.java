/*
 * Dialog button handler of the cell-ID selection screen that removes nothing and leaves the
 * screen's data as it was.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CellIdDeleteCancelListener implements DialogInterface.OnClickListener
{
	final SelectCellIdActivity activity;

    CellIdDeleteCancelListener(final SelectCellIdActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Empty handler: the click does nothing beyond the dialog's own handling.
     */
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
