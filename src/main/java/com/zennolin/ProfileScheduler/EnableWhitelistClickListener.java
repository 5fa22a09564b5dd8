/*
 * Click handler for the whitelist checkbox in ProfileSettings. toggleCheckbox returns the new
 * checked state, which is stored in enableWhitelist and decides whether openWhitelist runs.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Toggles the whitelist flag and opens the whitelist only when it is turned on.
 */
class EnableWhitelistClickListener implements View.OnClickListener{
		final ProfileSettings settings;
		EnableWhitelistClickListener(ProfileSettings settings) {
			this.settings = settings;
		}
		@Override
		public void onClick(View v) {
			settings.enableWhitelist  = settings.toggleCheckbox(v);
			// Turning it off only clears the flag and opens nothing.
			if (settings.enableWhitelist){
				settings.openWhitelist();
			}
			
		}
		
	}
