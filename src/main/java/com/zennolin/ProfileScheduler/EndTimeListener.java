/*
 * Time picker callback that stores the chosen end time as hour:minute text in the activity, then
 * shows it in the end time row, converted through formatTime when 24-hour display is off.
 */
package com.zennolin.ProfileScheduler;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final SchedulerSettings activity;

    EndTimeListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		activity.endTime = ProfileUtils.formatTwoDigits(hourOfDay) + ":" + ProfileUtils.formatTwoDigits(minute);
		
		// A missing preference counts as true, so 24-hour text is shown unless the user turned it
		// off.
		boolean twentyFourHourPref = activity.prefs.getBoolean("twentyFourHrPref", true);
		
		String formattedSummary = activity.endTime;
		if (!twentyFourHourPref)
		{
			formattedSummary = ProfileUtils.formatTime(hourOfDay, minute);
		}
		
		activity.setSummaryText(activity.endTimeView, formattedSummary);
	}
}
