package com.zennolin.ProfileScheduler;

import android.view.View;

class SelectedViewClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    SelectedViewClickListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(View view)
	{
		// The checkbox state returned by toggleCheckbox becomes the NOT logic flag.
		activity.notLogic = activity.toggleCheckbox(view);
	}      
}
