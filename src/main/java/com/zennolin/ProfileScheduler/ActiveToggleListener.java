package com.zennolin.ProfileScheduler;

import android.view.View;

class ActiveToggleListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	ActiveToggleListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		 // Stores the value returned by cycleThreeState back into speakerState.
		 activity.speakerState =  activity.cycleThreeState(v,  activity.speakerState);
	}
		   
}
