package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CancelProfileListener implements DialogInterface.OnClickListener {
	 final ProfileSettings activity;
	 
	 CancelProfileListener(ProfileSettings activity)
	 {
		 this.activity = activity;
	 }
	 
	
      @Override
      public void onClick(DialogInterface dialog, int which) {
           // Cancels so any cancel listener runs; no profile state changes here.
           dialog.cancel(); 
      }
}
