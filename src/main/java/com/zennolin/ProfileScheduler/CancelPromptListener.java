/*
 * Button handler for prompt dialogs that simply cancels the dialog it is attached to, whichever
 * button fired.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class CancelPromptListener implements DialogInterface.OnClickListener {
		final ProfileSettings settings;
		CancelPromptListener(ProfileSettings settings) {
			this.settings = settings;
		}
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();
		}

	}
