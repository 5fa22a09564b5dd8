/*
 * Apply button of the timeout dialog: it commits the pending label and index from
 * TimeoutChoiceListener, showing the label in timeoutPref's summary and storing the index, then
 * dismisses.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class TimeoutApplyListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 TimeoutApplyListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  // Copies whatever TimeoutChoiceListener last stored, so pressing without choosing keeps the
    	  // earlier pending values.
    	  activity.setSummaryText(activity.timeoutPref, activity.pendingTimeoutLabel); 
    	  activity.timeoutIndex = activity.pendingTimeoutIndex;
    	  dialog.dismiss();
      }
}
