/*
 * Hands each click straight to the owning activity's showAddProfileDialog. The listener keeps no
 * state beyond that activity reference.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * "Add profile" button of the old profile tab.
 */
class AddProfileClickListener implements View.OnClickListener {
	final ProfileActivity activity;

	AddProfileClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAddProfileDialog();
	}
}
