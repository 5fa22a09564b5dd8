/*
 * Each instance holds exactly one of two activities, chosen by its constructor, and the other
 * field is null. onClick tests profileActivity to decide which tip position advances.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

/**
 * "Next" in the quick tip (Help screen or old profile tab): moves to the following tip, wrapping at the end, and
 * shows it.
 */
class NextTipListener implements DialogInterface.OnClickListener {
	final HelpActivity activity;
	final ProfileActivity profileActivity;

	NextTipListener(HelpActivity activity) {
		this.activity = activity;
		this.profileActivity = null;
	}

	NextTipListener(ProfileActivity profileActivity) {
		this.activity = null;
		this.profileActivity = profileActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (profileActivity != null) {
			// The modulo wraps the per-activity tipIndex. With three labels, 2 becomes 0.
			profileActivity.tipIndex = (profileActivity.tipIndex + 1) % BuildFlags.optionLabels.length;
			dialog.dismiss();
			profileActivity.showQuickTip();
			return;
		}
		// HelpActivity.currentTip is static, so the position is shared by all HelpActivity
		// instances.
		HelpActivity.currentTip = HelpActivity.currentTip + 1;
		if (HelpActivity.currentTip >= BuildFlags.optionLabels.length) {
			HelpActivity.currentTip = 0;
		}
		dialog.dismiss();
		activity.showQuickTip();
	}
}
