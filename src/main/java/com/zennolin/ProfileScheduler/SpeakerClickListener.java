/*
 * Click handler for the speaker control of ProfileSettings; cycleThreeState gets the view and the
 * current speakerState and decides the next of three states.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class SpeakerClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	SpeakerClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		 // Stores the value returned by cycleThreeState back into speakerState.
		 activity.speakerState =  activity.cycleThreeState(v,  activity.speakerState);
	}
		   
}
