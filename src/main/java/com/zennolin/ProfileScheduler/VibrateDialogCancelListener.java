/*
 * Dialog button handler that cancels its dialog on every press, whatever button index is passed
 * in.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class VibrateDialogCancelListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 VibrateDialogCancelListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
	
      @Override
      public void onClick(DialogInterface dialog, int which) {
           // Cancels so any cancel listener runs; no profile state changes here.
           dialog.cancel(); 
      }
}
