/*
 * View click handler that opens the icon dialog of the ProfileSettings it was given. The tapped
 * view is ignored.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class IconClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	IconClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showIconDialog();
	}
}
