/*
 * View click handler for the mobile data control in ProfileSettings. It advances
 * mobileNetworkState through cycleThreeState, with a special case while airplaneState is 1.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class MobileDataClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	MobileDataClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	/**
	 * With airplaneState 1 and a state of 0 or -1, cycleThreeState is handed 1. Any other state
	 * cycles from its own value.
	 */
	@Override
	public void onClick(View v) {  
		// Unlike wifi and bluetooth, mobile data restarts from 1, not -1, under airplaneState 1.
		if ( activity.airplaneState == 1 && ( activity.mobileNetworkState == 0 ||  activity.mobileNetworkState == -1))
			  activity.mobileNetworkState =  activity.cycleThreeState(v, 1);
		else  activity.mobileNetworkState =  activity.cycleThreeState(v,  activity.mobileNetworkState);
	}	   
}
