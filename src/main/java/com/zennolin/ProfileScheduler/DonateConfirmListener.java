/*
 * Dialog button handler that starts an ACTION_VIEW intent built from the full_version_market_url
 * string resource.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * "OK" in the donate dialog: opens the store page of the paid edition, the way the app names
 * for supporting it.
 */
class DonateConfirmListener implements DialogInterface.OnClickListener {
	final AboutFragment owner;

	DonateConfirmListener(AboutFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both getString and startActivity go through the fragment, so it must still be attached
		// when the button is pressed.
		owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.getString(R.string.full_version_market_url))));
	}
}
