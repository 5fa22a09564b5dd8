/*
 * On any broadcast it receives, asks ProfileUpdater to check the rules again under the calendar
 * start-time action. Exceptions are printed and swallowed.
 */
package com.zennolin.ProfileScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CalendarReceiver extends BroadcastReceiver
{
	private static String TAG = "CalendarReceiver";

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		try {
			ProfileUpdater update = ProfileUpdater.getInstance(context);
			update.checkRules("com.zennolin.action.CALENDAR_START_TIME", true, false);
	    }
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
