package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CellIdOptionsListener implements DialogInterface.OnClickListener
{
	final SelectCellIdActivity activity;

    CellIdOptionsListener(final SelectCellIdActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Option 0 adds the current cell; every other index opens manual entry.
		if (which == 0)
		{
			activity.addCurrentCellId();
		}
		else
		{
			activity.showAddCellIdDialog();
		}
	}
}
