/*
 * Dialog button handler built with an AboutFragment owner. A click always ends with the dialog
 * dismissed.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class DonateDeclineListener implements DialogInterface.OnClickListener {

	final AboutFragment owner;
	
	DonateDeclineListener(AboutFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses the clicked dialog whichever button was pressed; owner is not touched.
		dialog.dismiss();
	}
}
