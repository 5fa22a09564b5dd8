// Stand-in for the AdMob AdView (com.google.ads.AdView): an empty, hidden view that shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		// Hidden from the start, where the AdMob view shows in the layout.
		setVisibility(View.GONE);
	}

	/** No ad is loaded. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
