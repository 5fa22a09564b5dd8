// Stand-in for the AdMob AdView under its shrunk name (com.google.ads.h): an empty, hidden view that shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class h extends FrameLayout {

	public h(Activity activity, g adSize, String adUnitId) {
		super(activity);
		setVisibility(View.GONE);
	}

	/** loadAd(AdRequest): no ad is loaded. */
	public void a(d_2 request) {
	}

	/** destroy() */
	public void a() {
	}
}
