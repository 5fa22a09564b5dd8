package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ApplyChoiceListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 ApplyChoiceListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  // Copies whatever ItemChoiceListener last stored, so pressing without choosing keeps the
    	  // earlier pending values.
    	  activity.setSummaryText(activity.timeoutPref, activity.pendingTimeoutLabel); 
    	  activity.timeoutIndex = activity.pendingTimeoutIndex;
    	  dialog.dismiss();
      }
}
