// Stand-in for the Mobclix banner view (com.mobclix.android.sdk.MobclixMMABannerXLAdView): shows no ad.
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView {

	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}
}
