/*
 * Moves the ring-vibrate setting of ProfileSettings to its next state on each click.
 * cycleThreeState gets the clicked view and the current value.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class RingVibrateClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	RingVibrateClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		 // ringVibrate is replaced by the cycleThreeState result for this view.
		 activity.ringVibrate =  activity.cycleThreeState(v,  activity.ringVibrate);
	}
}
