/*
 * Dialog button handler that calls cancel on its dialog, so any cancel listener registered on that
 * dialog runs before it closes.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;

//No delete or close dialog
class CancelDialogListener implements DialogInterface.OnClickListener {
	   final Activity activity;
	   
	   CancelDialogListener(final Activity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int id) {
	      dialog.cancel();
	   }
	}
