/*
 * Opens the repeat-days dialog on a view click by delegating to showRepeatDialog on the settings
 * activity, whichever view it is attached to.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class RepeatDaysClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    RepeatDaysClickListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(View view)
	{
		// Click on the third button opens the repeat days dialog.
		activity.showRepeatDialog();
	}
}
