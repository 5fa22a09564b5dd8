/*
 * Confirm handler that removes the cell ID at the stored position from the activity's list, then
 * clears the shown items and rebuilds them through refreshList.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CellIdDeleteListener implements DialogInterface.OnClickListener
{
	final SelectCellIdActivity activity;
	private final int position;

    CellIdDeleteListener(final SelectCellIdActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.cellIds.remove(position);
		activity.items.clear();
		activity.refreshList();
	}
}
