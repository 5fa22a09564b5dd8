/*
 * Only calls ProfileUtils.hasTelephony with the given context and ignores any value it returns.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;

/**
 * Start-up set-up of the old tab screen: finds out whether the device has telephony, which
 * decides whether the whitelist menu item is shown.
 */
class AppSetup {
	static void init(Context context) {
		ProfileUtils.hasTelephony(context);
	}
}
