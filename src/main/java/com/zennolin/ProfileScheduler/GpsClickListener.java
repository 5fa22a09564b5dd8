/*
 * View click handler for the GPS control in ProfileSettings. The state changes only through what
 * cycleThreeState returns.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class GpsClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	GpsClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		 // gpsState takes whatever cycleThreeState returns for the clicked view.
		 activity.gpsState =  activity.cycleThreeState(v,  activity.gpsState);
	}		   
}
