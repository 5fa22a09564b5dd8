/*
 * View click handler for the haptic control in ProfileSettings. It passes both the clicked view
 * and the current state to cycleThreeState.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class HapticClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	HapticClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}	
	
	@Override
	public void onClick(View v) {		
		 // hapticState is overwritten with what cycleThreeState returns for it.
		 activity.hapticState =  activity.cycleThreeState(v,  activity.hapticState);
	}
}
