/*
 * Button handler for the quick tip dialog in MainActivity. quickTipIndex lives on the activity, so
 * the next tip shown picks up the advanced index.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * Cycles to the next quick tip and shows it, so each press replaces the open tip with the
 * following one.
 */
class MainNextTipListener implements DialogInterface.OnClickListener {
	   final MainActivity activity;
	   
	   MainNextTipListener(final MainActivity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int id) {
	      //advance to the next entry, wrapping around at the end
	      this.activity.quickTipIndex = this.activity.quickTipIndex + 1;
	      // Keeps quickTipIndex inside optionLabels: with three labels the index goes 0, 1, 2 and
	      // then back to 0.
	      if(this.activity.quickTipIndex >= BuildFlags.optionLabels.length ) {
	         this.activity.quickTipIndex = 0;
	      }
	      // The old dialog is dismissed before showQuickTip opens the next one, so only one tip
	      // dialog stays up.
	      dialog.dismiss();
	      this.activity.showQuickTip();
	   }
	}
