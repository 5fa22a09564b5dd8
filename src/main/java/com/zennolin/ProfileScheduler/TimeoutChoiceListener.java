/*
 * Single-choice handler of the timeout dialog: a tap on item 2 stores the text of
 * timeoutEntries[2] and the index 2 as pending values, leaving the dialog open.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class TimeoutChoiceListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 TimeoutChoiceListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
		 // which must index timeoutEntries; values stay pending until TimeoutApplyListener copies
		 // them over.
		 activity.pendingTimeoutLabel = activity.timeoutEntries[which].toString();
		 activity.pendingTimeoutIndex = which;
		 }
}
