/*
 * View click handler that opens the profile name dialog of ProfileSettings. The view argument is
 * not read.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class NameClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	NameClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		// Only opens the name dialog; this click changes no state.
		activity.showNameDialog();
	}
}
