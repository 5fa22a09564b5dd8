package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class ItemChoiceListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 ItemChoiceListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
		 // which must index timeoutEntries; values stay pending until ApplyChoiceListener copies
		 // them over.
		 activity.pendingTimeoutLabel = activity.timeoutEntries[which].toString();
		 activity.pendingTimeoutIndex = which;
		 }
}
