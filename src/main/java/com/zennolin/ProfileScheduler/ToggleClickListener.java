package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Stores the new checkbox state returned by toggleCheckbox in iconStatus.
 */
class ToggleClickListener implements View.OnClickListener {
		final ProfileSettings settings;
		ToggleClickListener(ProfileSettings settings) {
			this.settings = settings;
		}
		@Override
		public void onClick(View v) {
			settings.iconStatus = settings.toggleCheckbox(v);
			
		}
		
	}
