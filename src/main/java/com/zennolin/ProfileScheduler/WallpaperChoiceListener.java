/*
 * Applies the choice from the wallpaper dialog, which closes first; the code then either sets the
 * activity's wallpaperPath and summary or opens the activity's picker.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

import com.zennolin.ProfileSchedulerPlus.R;

class WallpaperChoiceListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 WallpaperChoiceListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 // Item 0 stores an empty path with the no-change summary, item 1 stores "no_wallpaper",
		 // and any other index hands off to pickWallpaper without touching the path here.
		 if (which == 0) {
			 activity.wallpaperPath = "";
			 activity.setSummaryResource(activity.wallpaperPref, R.string.state_no_change);
		 }
		 else if (which == 1) {
			 activity.wallpaperPath = "no_wallpaper";
			 activity.setSummaryResource(activity.wallpaperPref, R.string.no_wallpaper);
		 }
		 else
			 activity.pickWallpaper();
		 }
}
