/*
 * Cancels the repeat-days dialog from its button. Ticks that the check listener already wrote into
 * days are not undone by this listener.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RepeatDaysCancelListener implements DialogInterface.OnClickListener
{
	final SchedulerSettings activity;

    RepeatDaysCancelListener(final SchedulerSettings activity)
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
