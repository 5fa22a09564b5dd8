/*
 * Discard button handler for SchedulerSettings: it marks the activity as unchanged and closes it,
 * the reverse of SchedulerDoneClickListener's flag.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class SchedulerDiscardClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    SchedulerDiscardClickListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(View v)
	{
		// Finishes with changed cleared and no result set here.
		activity.changed = false;
		activity.finish();
	}
}
