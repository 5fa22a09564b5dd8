package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Stores the new checkbox state returned by toggleCheckbox in alertEnabled.
 */
class ToggleClickListener implements View.OnClickListener {
		final ProfileSettings settings;
		ToggleClickListener(ProfileSettings settings) {
			this.settings = settings;
		}
		@Override
		public void onClick(View v) {
			settings.alertEnabled = settings.toggleCheckbox(v);
			
		}
		
	}
