package com.zennolin.ProfileScheduler;

import android.view.View;

class RefreshOnClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	RefreshOnClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showIconDialog();
	}
}
