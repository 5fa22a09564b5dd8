package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SaveProfileListener implements View.OnClickListener {
	
	final ProfileSettings activity;
	
	SaveProfileListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{
		// Returns profileName to the caller as profileNameUpdate; changed is set before finish()
		// runs.
		Intent nameUpdate = new Intent();
		nameUpdate.putExtra("profileNameUpdate", activity.profileName);
		activity.setResult(Activity.RESULT_OK, nameUpdate);
		activity.changed = true;
		activity.finish();
	}
}
