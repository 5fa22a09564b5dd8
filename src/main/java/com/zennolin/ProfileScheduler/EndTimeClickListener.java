/*
 * View click handler that forwards every tap to SchedulerSettings.showEndTimePicker. The clicked
 * view is never read.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class EndTimeClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    EndTimeClickListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(View view)
	{
		// Click on the second button opens the end time picker.
		activity.showEndTimePicker();
	}
}
