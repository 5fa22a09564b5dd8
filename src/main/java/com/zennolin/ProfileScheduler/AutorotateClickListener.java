/*
 * Click handler for the auto-rotate control. The activity's cycleThreeState computes the next
 * value from the clicked view and the stored one.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class AutorotateClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	AutorotateClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		 // The cycleThreeState result overwrites autorotateState on every click.
		 activity.autorotateState =  activity.cycleThreeState(v,  activity.autorotateState);
	}
}
