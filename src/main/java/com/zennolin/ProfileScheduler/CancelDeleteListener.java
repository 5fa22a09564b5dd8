/*
 * Empty handler for a dialog button. Nothing is deleted and no list is reloaded, so pressing it
 * changes no stored data.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The button only closes the dialog, which the dialog does on any click.
 */
class CancelDeleteListener implements
DialogInterface.OnClickListener {
	final Activity mainActivity;
	CancelDeleteListener(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
	@Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
