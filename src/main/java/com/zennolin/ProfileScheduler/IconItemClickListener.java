/*
 * Item click listener for the icon grid in ProfileSettings. It records the clicked position as the
 * icon, shows the matching image from IconGridAdapter, and closes the grid dialog.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Grid click handler: the clicked position is used as the icon index.
 */
class IconItemClickListener implements AdapterView.OnItemClickListener {
		final ProfileSettings settings;
		private final IconGridAdapter iconAdapter;
		IconItemClickListener(ProfileSettings settings, IconGridAdapter iconAdapter) {
			this.settings = settings;
			this.iconAdapter = iconAdapter;
		}
		@Override
		public void onItemClick(AdapterView parent, View v,
				int position, long id) {
			
			settings.iconIndex = position;
			// The current and original indexes are set together, so both agree on the chosen icon.
			settings.originalIconIndex = position;
			// getIcon returns a resource id for the position, so the adapter's order decides which
			// index means which icon.
			settings.iconImage.setImageResource(iconAdapter.getIcon(position));			
			// currentDialog must be the open grid dialog; the pick closes it.
			settings.currentDialog.dismiss();
				
		}
		
	}
