/*
 * Tap handler that advances wifiState through the activity's cycleThreeState and stores the
 * returned value back, so the current state is held only by ProfileSettings and never by this
 * listener.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class WifiClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	WifiClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// With airplaneState 1 and wifi at 0 or -1, the cycle restarts from -1 instead.
		if ( activity.airplaneState == 1 && ( activity.wifiState == 0 ||  activity.wifiState == -1))
			  activity.wifiState =  activity.cycleThreeState(v, -1);
		else  activity.wifiState =  activity.cycleThreeState(v,  activity.wifiState);
	}
}
