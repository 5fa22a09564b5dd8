package com.zennolin.ProfileScheduler;

import android.view.View;

class RefreshDataListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	RefreshDataListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Only opens the wallpaper dialog; this click changes no state.
		activity.showWallpaperDialog();
	}		   
}
