/*
 * List click handler that flips the tapped calendar's flag in the activity's checked array, then
 * has the activity toggle that calendar.
 */
package com.zennolin.ProfileScheduler;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class CalendarItemClickListener implements AdapterView.OnItemClickListener
{
	final SelectCalendarActivity activity;

    CalendarItemClickListener(final SelectCalendarActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Log.d("DEBUG", "select cal");
		// The flag flips before toggleCalendar runs, so that method sees the new state.
		activity.checked[position] = !activity.checked[position];
		activity.toggleCalendar(position);
	}
}
