/*
 * Click handler that forwards any tap on its view to the ProfileSettings activity, which then
 * shows its wallpaper dialog.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class WallpaperClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	WallpaperClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Only opens the wallpaper dialog; this click changes no state.
		activity.showWallpaperDialog();
	}		   
}
