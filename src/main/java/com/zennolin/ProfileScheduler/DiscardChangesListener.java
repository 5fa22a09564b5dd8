/*
 * Click handler for discarding edits on the profile settings screen. It may remove whitelist links
 * and then closes the activity without saving anything.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class DiscardChangesListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	DiscardChangesListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// changed is cleared first; the whitelist links the whitelist screen already wrote are
		// removed only for a new profile with whitelistChanged set.
		activity.changed = false;
		if (activity.isNew && activity.whitelistChanged)
			activity.database.deleteWhitelistForProfile(activity.profileName);
		activity.finish();
	}
}
