package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * OK on the recorder's "at most 15 cell IDs" message.
 */
class DismissListener implements DialogInterface.OnClickListener {

	final CellIdRecorderActivity activity;

	DismissListener(CellIdRecorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
