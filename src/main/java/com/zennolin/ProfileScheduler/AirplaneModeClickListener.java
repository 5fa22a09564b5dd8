/*
 * Advances the profile editor's airplane-mode control through its three states. When the result is
 * 1, the wifi, bluetooth and mobile-data controls are cycled again starting from 1, so they follow
 * it.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class AirplaneModeClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	AirplaneModeClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		 // The clicked view and the current value go into cycleThreeState. Its result replaces
		 // airplaneState before the check below reads it.
		 activity.airplaneState =  activity.cycleThreeState(v,  activity.airplaneState);
		// When airplaneState becomes 1, wifi and bluetooth at 1 or -1, and mobile data always, are
		// passed through cycleThreeState starting from 1.
		if ( activity.airplaneState == 1) {
			if (activity.wifiState == 1 ||  activity.wifiState == -1)
				activity.wifiState = activity.cycleThreeState(activity.wifiPref, 1);
			if (activity.bluetoothState == 1 ||  activity.bluetoothState == -1) 
				activity.bluetoothState =  activity.cycleThreeState(activity.bluetoothPref, 1);
			activity.mobileNetworkState =  activity.cycleThreeState(activity.mobileDataPref, 1);
		}
	}
}
