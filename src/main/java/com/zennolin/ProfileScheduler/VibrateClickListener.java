/*
 * Click handler that forwards any tap on its view to the ProfileSettings activity it was built
 * with, which then shows its vibrate dialog.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class VibrateClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	VibrateClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Only opens the vibrate dialog; this click changes no state.
		activity.showVibrateDialog();
	}		   
}
