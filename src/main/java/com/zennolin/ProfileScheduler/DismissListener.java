/*
 * Dialog button handler that ignores the button index, so the same instance can back any button of
 * a dialog.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the dialog without changing anything.
 */
class DismissListener implements
DialogInterface.OnClickListener {
	final Activity mainActivity;
	DismissListener(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
