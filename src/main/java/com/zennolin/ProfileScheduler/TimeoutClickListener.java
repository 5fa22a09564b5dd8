/*
 * Click handler on a ProfileSettings row that calls showTimeoutDialog; the dialog's own handlers
 * do the rest.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class TimeoutClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	TimeoutClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Only opens the timeout dialog; this click changes no state.
		activity.showTimeoutDialog();
	}		   
}
