/*
 * Cancel button of the timeout dialog; the pending values left by TimeoutChoiceListener are not
 * cleared by this handler.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class TimeoutDialogCancelListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 TimeoutDialogCancelListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
      @Override
      public void onClick(DialogInterface dialog, int which) {
           // Cancels the dialog so its cancel listener runs; nothing else changes.
           dialog.cancel();
      }
}
