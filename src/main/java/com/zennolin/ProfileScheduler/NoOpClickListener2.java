package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener
{
	final SelectCellIdActivity activity;

    NoOpClickListener2(final SelectCellIdActivity activity)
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
