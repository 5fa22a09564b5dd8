package com.zennolin.ProfileScheduler;

import android.view.View;

class PrepareListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	PrepareListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Only opens the brightness dialog; this click changes no state.
		this.activity.showBrightnessDialog();
	}
}
