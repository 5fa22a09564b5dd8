/*
 * Acknowledges a dialog on the cell-ID selection screen. After it closes, the screen's cell list
 * is unchanged.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CellIdMaxOkListener implements DialogInterface.OnClickListener
{
	final SelectCellIdActivity activity;

    CellIdMaxOkListener(final SelectCellIdActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only dismisses the dialog; which button was pressed is ignored.
		dialog.dismiss();
	}
}
