package com.zennolin.ProfileScheduler;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    FirstButtonClickListener(final SchedulerSettings activity)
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
