/*
 * Handles a pick from a dialog list of names. The chosen string opens the settings screen as a new
 * entry with contact type 2, unless that name already exists in the whitelist.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class WhitelistItemClickListener implements DialogInterface.OnClickListener {

	final WhitelistActivity activity;
	private final String[] items;

	WhitelistItemClickListener(WhitelistActivity whitelistActivity, String[] items) {
		activity = whitelistActivity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// only open the settings for entries that aren't whitelisted yet
		if (!this.activity.nameExists(items[which])) {
			// The item string serves as both the display name and the stored contact.
			this.activity.openSettings(items[which], items[which], 2, true);
		}
	}
}
