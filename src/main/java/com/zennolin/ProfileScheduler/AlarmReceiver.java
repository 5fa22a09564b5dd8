/*
 * Runs when a scheduled alarm broadcast arrives. If the extras mark the alarm as neither repeating
 * nor a start, the scenario with the sent identifier is marked inactive in the database. A start
 * alarm clears a set cancel_scheduler flag. Then the profile rules are checked again as a
 * non-manual trigger, and any exception is printed and swallowed.
 */
package com.zennolin.ProfileScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DbAdapter dbAdapter = new DbAdapter(context);
			dbAdapter.open();
						
			int identifier = -1;
			boolean repeat = false;
			boolean start = false;
			Bundle extras = intent.getExtras();
			if (extras != null) {
				identifier = extras.getInt("identifier");
				repeat = extras.getBoolean("repeat");
				start = extras.getBoolean("startAlarm");
				// Only the end alarm of a one-time scenario switches it off; repeating scenarios
				// keep their status.
				if (!repeat && !start) {
					Log.d("AlarmReceiver", "no repeat, end time");
					dbAdapter.updateScenarioStatus(identifier, false);
				}
				
				SharedPreferences updateStatus = context.getSharedPreferences("ACTIVE_PROFILE", 0);
				boolean cancelScheduler = updateStatus.getBoolean("cancel_scheduler", false);
				
				SharedPreferences.Editor updateStatusEditor = updateStatus.edit();
				if (start && cancelScheduler) {
					updateStatusEditor.putBoolean("cancel_scheduler", false);
				}
				updateStatusEditor.commit();
			}
			
			ProfileUpdater update = ProfileUpdater.getInstance(context);
			// The manual flag is cleared before checkRules, so this run counts as
			// scheduler-driven.
			update.setManualTrigger(false);			
			update.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false);
		    if (dbAdapter != null) {
				dbAdapter.close();	
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
