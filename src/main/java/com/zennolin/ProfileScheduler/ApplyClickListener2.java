package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * View click handler that always opens the whitelist, whatever the toggle state.
 */
class ApplyClickListener2 implements View.OnClickListener{
		final ProfileSettings settings;
		ApplyClickListener2(ProfileSettings settings) {
			this.settings = settings;
		}
		@Override
		public void onClick(View v) {
			settings.openWhitelist();
			
		}
		
	}
