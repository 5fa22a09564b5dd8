/*
 * Dialog button handler that dismisses the dialog and then finishes the owning
 * SelectCalendarActivity, closing the calendar picker screen.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CalendarDialogDismissListener implements DialogInterface.OnClickListener
{
	final SelectCalendarActivity activity;

    CalendarDialogDismissListener(final SelectCalendarActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.finish();
	}
}
