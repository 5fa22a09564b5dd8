package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	   final MainActivity activity;
	   
	   NoOpClickListener(final MainActivity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int id) {
	   	//no-op
	   }
	}
