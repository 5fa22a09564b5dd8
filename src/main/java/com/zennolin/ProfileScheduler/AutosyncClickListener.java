/*
 * Steps the auto-sync setting of the profile being edited. The state lives in the activity, which
 * this listener only reads and writes.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class AutosyncClickListener implements View.OnClickListener {

	final ProfileSettings activity;
	
	AutosyncClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		 // autosyncState is replaced by the cycleThreeState result for this view.
		 activity.autosyncState =  activity.cycleThreeState(v,  activity.autosyncState);
	}
}
