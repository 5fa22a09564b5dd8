/*
 * Confirm handler for the repeat days dialog: copies the seven flags from the activity's days
 * array into its per-day fields, then sets the repeat summary to the joined short day names, or,
 * with no day selected, empties repeatText and shows the no-repeat text, and finally dismisses the
 * dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

import com.zennolin.ProfileSchedulerPlus.R;

class RepeatDaysListener implements DialogInterface.OnClickListener
{
	final SchedulerSettings activity;

    RepeatDaysListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		// days is indexed 0 to 6, Monday first, as RepeatDayCheckListener fills it.
		activity.mondayOn = activity.days[0];
		activity.tuesdayOn = activity.days[1];
		activity.wednesdayOn = activity.days[2];
		activity.thursdayOn = activity.days[3];
		activity.fridayOn = activity.days[4];
		activity.saturdayOn = activity.days[5];
		activity.sundayOn = activity.days[6];
		if (activity.mondayOn || activity.tuesdayOn ||
				activity.wednesdayOn || activity.thursdayOn ||
				activity.fridayOn || activity.saturdayOn ||
				activity.sundayOn)
		{
			activity.repeatText = SchedulerSettings.joinDays(activity.shortDayNames, activity.mondayOn, activity.tuesdayOn, activity.wednesdayOn, activity.thursdayOn, activity.fridayOn, activity.saturdayOn, activity.sundayOn);
			activity.setSummaryText(activity.repeatView, activity.repeatText);
		}
		else
		{
			// repeatText is emptied rather than left holding the previous selection.
			activity.repeatText = "";
			activity.setSummaryResource(activity.repeatView, R.string.no_repeat);
		}
		dialog.dismiss();
	}
}
