/*
 * Dialog button handler whose onClick does nothing; any closing of the dialog comes from the
 * dialog itself, not from this class.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	   final Activity activity;
	   
	   NoOpClickListener(final Activity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int id) {
	   	//no-op
	   }
	}
