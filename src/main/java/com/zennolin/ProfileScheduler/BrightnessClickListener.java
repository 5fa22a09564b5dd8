/*
 * Click handler that leaves all brightness editing to the dialog the profile editor activity
 * opens.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class BrightnessClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	BrightnessClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Only opens the brightness dialog; this click changes no state.
		this.activity.showBrightnessDialog();
	}
}
