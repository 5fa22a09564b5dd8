/*
 * Ties the profile editor's audible-touch control to its three-state cycle. The activity holds the
 * state and does the cycling.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class AudibleTouchClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	AudibleTouchClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		 // audibleTouchState is fed to cycleThreeState and replaced by its result.
		 activity.audibleTouchState =  activity.cycleThreeState(v,  activity.audibleTouchState);
	}
}
