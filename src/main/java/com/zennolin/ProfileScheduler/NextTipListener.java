package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * "Next" in the Help screen's quick tip: moves to the following tip, wrapping at the end, and
 * shows it.
 */
class NextTipListener implements DialogInterface.OnClickListener {
	final HelpActivity activity;

	NextTipListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HelpActivity.currentTip = HelpActivity.currentTip + 1;
		if (HelpActivity.currentTip >= BuildFlags.labelStrings.length) {
			HelpActivity.currentTip = 0;
		}
		dialog.dismiss();
		activity.showQuickTip();
	}
}
