/*
 * View click handler that starts an ACTION_VIEW intent for the market_url string resource from the
 * ProfileScheduler activity it holds.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * The old tab screen's "more apps" banner: opens the developer's store page.
 */
class MoreAppsClickListener implements View.OnClickListener {
	final ProfileScheduler activity;

	MoreAppsClickListener(ProfileScheduler activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The target comes from resources, so changing it only needs the string changed.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.market_url))));
	}
}
