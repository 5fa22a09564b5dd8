/*
 * Steps the bluetooth control through cycleThreeState, with a special starting value while
 * airplaneState is 1. AirplaneModeClickListener also changes this same bluetoothState field.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class BluetoothClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	BluetoothClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		// With airplaneState 1 and bluetooth at 0 or -1, cycleThreeState is fed -1, not the
		// current value.
		if ( activity.airplaneState == 1 && ( activity.bluetoothState == 0 ||  activity.bluetoothState == -1))
			  activity.bluetoothState =  activity.cycleThreeState(v, -1);
		else  activity.bluetoothState =  activity.cycleThreeState(v,  activity.bluetoothState);
	}
}
