/*
 * Handles a dialog button by cancelling the dialog, which also fires any cancel listener the
 * dialog has, unlike a plain dismiss.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {
		final ProfileSettings settings;
		CancelButtonListener (ProfileSettings settings) {
			this.settings = settings;
		}
		@Override public void onClick(DialogInterface dialog, int which) {
			
			dialog.cancel();
			
			
		}
		
	}
