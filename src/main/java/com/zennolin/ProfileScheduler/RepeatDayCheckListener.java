/*
 * Writes each tick or untick in the repeat-days multi-choice dialog straight into the activity's
 * shared days array, at the position of the item clicked.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class RepeatDayCheckListener implements DialogInterface.OnMultiChoiceClickListener
{
	final SchedulerSettings activity;

    RepeatDayCheckListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// which is the item index 0 to 6, Monday first, as RepeatDaysListener reads it.
		activity.days[which] = isChecked;
	}
}
