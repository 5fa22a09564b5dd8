/*
 * Click handler that starts the app picker of ProfileSettings; it holds no state of its own
 * besides the activity.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class StartAppClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	StartAppClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		 // Argument 5 distinguishes this button from the one passing 8.
		 activity.pickApplication(5);
	}
}
