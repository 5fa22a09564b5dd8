package com.zennolin.ProfileScheduler;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    SecondButtonClickListener(final SchedulerSettings activity)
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
