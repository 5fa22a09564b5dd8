/*
 * Dialog button handler that dismisses its dialog whatever button was pressed, the same behaviour
 * as DismissDialogListener.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
	   final MainActivity activity;
	   
	   DismissOnClickListener(final MainActivity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int id) {
	      dialog.dismiss();
	   }
	}
