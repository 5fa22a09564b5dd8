// Stand-in for the Mobclix ad view base (com.mobclix.android.sdk.MobclixAdView): an empty, hidden view that shows no ad.
package com.mobclix.android.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class MobclixAdView extends FrameLayout {

	protected MobclixAdView(Context context) {
		super(context);
		setVisibility(View.GONE);
	}
}
