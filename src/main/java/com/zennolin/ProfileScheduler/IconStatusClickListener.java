/*
 * View click handler for the icon status checkbox in ProfileSettings. It keeps the field in step
 * with the box on each tap.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Stores the new checkbox state returned by toggleCheckbox in iconStatus.
 */
class IconStatusClickListener implements View.OnClickListener {
		final ProfileSettings settings;
		IconStatusClickListener(ProfileSettings settings) {
			this.settings = settings;
		}
		@Override
		public void onClick(View v) {
			settings.iconStatus = settings.toggleCheckbox(v);
			
		}
		
	}
