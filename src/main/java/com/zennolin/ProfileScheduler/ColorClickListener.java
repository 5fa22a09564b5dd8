/*
 * Holds only the settings activity and forwards every click to its showColorDialog, whichever view
 * was clicked.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * View click handler that opens the color dialog of the settings screen.
 */
class ColorClickListener implements View.OnClickListener {
		final ProfileSettings settings;
		ColorClickListener(ProfileSettings settings) {
			this.settings = settings;
		}
		@Override
		public void onClick(View v) {
			settings.showColorDialog(); 
		}
		
	}
