/*
 * Same pattern as RuleNotLogicClickListener, but for SchedulerSettings: the activity's notLogic
 * field is rewritten on every click of the view this listener is attached to.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class SchedulerNotLogicClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    SchedulerNotLogicClickListener(final SchedulerSettings activity)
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
