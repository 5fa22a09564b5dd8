/*
 * Click handler that passes control back to the owning ProfileSettings screen, which opens the
 * whitelist.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class OpenWhitelistClickListener implements View.OnClickListener{
		final ProfileSettings settings;
		OpenWhitelistClickListener(ProfileSettings settings) {
			this.settings = settings;
		}
		@Override
		public void onClick(View v) {
			settings.openWhitelist();
			
		}
		
	}
