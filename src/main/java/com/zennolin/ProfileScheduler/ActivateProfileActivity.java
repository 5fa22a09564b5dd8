package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.os.Bundle;

import com.zennolin.ProfileSchedulerPlus.R;

public class ActivateProfileActivity extends android.support.v7.app.ActionBarActivity {
	
	/**
	 * Cancels any running countdown timer before applying the named profile, then closes, since this
	 * activity exists only to start the update.
	 */
	private void activateProfile(String name) {
		ProfileTimer timer = ProfileTimer.getInstance(this);
		if (timer.isRunning()) {
			timer.cancel();
		}
		
		ProfileUpdater update = ProfileUpdater.getInstance(this);
		update.activateProfile(name, "", "", -1, "", true, true);
		
		this.finish();	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.profile_scheduler_dummy);
	    
	    Intent intent = getIntent();
		String profileName = intent.getStringExtra("profile");
		activateProfile(profileName);
	}
}
