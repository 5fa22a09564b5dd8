/*
 * Time picker callback that stores the chosen start time as hour:minute text in the activity, then
 * shows it in the start time row, converted through formatTime when 24-hour display is off.
 */
package com.zennolin.ProfileScheduler;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final SchedulerSettings activity;

    StartTimeListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		activity.startTime = ProfileUtils.formatTwoDigits(hourOfDay) + ":" + ProfileUtils.formatTwoDigits(minute);
		
		// A missing preference counts as true, so 24-hour text is shown unless the user turned it
		// off.
		boolean twentyFourHourPref = activity.prefs.getBoolean("twentyFourHrPref", true);
		
		String formattedSummary = activity.startTime;
		if (!twentyFourHourPref)
		{
			formattedSummary = ProfileUtils.formatTime(hourOfDay, minute);
		}
		
		activity.setSummaryText(activity.startTimeView, formattedSummary);
	}
}
