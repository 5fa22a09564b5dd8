/*
 * A single listener object serves both dialog buttons and plain views, because it implements both
 * click interfaces. Each path starts BuyActivity from the stored activity.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * "Buy" / "Get now" on the free edition's limit and Plus dialogs, and the "Plus" button: starts
 * BuyActivity, as WhitelistActivity's limit dialog does.
 */
class BuyClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
	final Activity activity;

	BuyClickListener(final Activity activity) {
		this.activity = activity;
	}

	/**
	 * Neither the dialog nor the button id affects the result, and the dialog's own button
	 * handling closes it.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		this.activity.startActivity(new Intent(this.activity, BuyActivity.class));
	}

	@Override
	public void onClick(final View v) {
		this.activity.startActivity(new Intent(this.activity, BuyActivity.class));
	}
}
