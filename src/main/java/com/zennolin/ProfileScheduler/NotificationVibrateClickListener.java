package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * View click handler for notification vibration on the ProfileSettings screen. It passes the
 * clicked view so cycleThreeState can act on it.
 */
class NotificationVibrateClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	NotificationVibrateClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {	
		 // notifVibrate takes the value cycleThreeState returns from its current one.
		 activity.notifVibrate =  activity.cycleThreeState(v,  activity.notifVibrate);
	}
}
