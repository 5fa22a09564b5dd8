package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

//No delete or close dialog
class CancelDialogListener implements DialogInterface.OnClickListener {
	   final MainActivity activity;
	   
	   CancelDialogListener(final MainActivity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int id) {
	      dialog.cancel();
	   }
	}
