/*
 * Dialog button handler that only dismisses its dialog, without firing a cancel listener,
 * whichever button index it receives.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

//Close dialog
class DismissDialogListener implements DialogInterface.OnClickListener {
	   final MainActivity activity;
	   
	   DismissDialogListener(final MainActivity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int which) {
	      dialog.dismiss();
	   }

}
