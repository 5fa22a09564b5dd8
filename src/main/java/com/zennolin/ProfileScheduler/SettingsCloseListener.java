package com.zennolin.ProfileScheduler;

import android.view.View;

class SettingsCloseListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    SettingsCloseListener(final SchedulerSettings activity)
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
