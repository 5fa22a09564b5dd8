/*
 * Dialog button handler that rebuilds the vibrate summary through ProfileUtils.buildRingerStatus
 * from the activity's ringVibrate and notifVibrate. It writes the summary under vibratePref and
 * only then dismisses the dialog.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class VibrateSummaryListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 VibrateSummaryListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
		 // Summary text is rebuilt from both vibrate values, whichever button was pressed.
		 String name = ProfileUtils.buildRingerStatus(activity,  activity.ringVibrate, activity.notifVibrate);
		 activity.setSummaryText(activity.vibratePref, name);
		 dialog.dismiss();
	 }
}
