/*
 * Opens the profile editor's application picker. How the picker behaves for this caller depends
 * entirely on how the activity handles the code it is given.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class CloseAppClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	CloseAppClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		 // Argument 8 distinguishes this button from the one passing 5.
		 activity.pickApplication(8);
	}
}
