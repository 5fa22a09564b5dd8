/*
 * Click handler for SchedulerSettings that only opens the start time picker; the picked time is
 * not handled by this listener.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class StartTimeClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    StartTimeClickListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(View view)
	{
		// Click on the first button opens the start time picker.
		activity.showStartTimePicker();
	}
}
