/*
 * Order matters in onReceive: the timer is cleared and cancelled before checkRules runs, a
 * matching rule wins over the saved profile, and the widgets are refreshed before the
 * ProfileUpdater instance is reset.
 */
package com.zennolin.ProfileScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm that ProfileTimer.start arms: the timed profile has run out. The rules are
 * checked first; when none applies, the profile that was active before the timer
 * (timerNextProfile) comes back.
 */
public class TimerReceiver extends BroadcastReceiver {
	private static String TAG = "TimerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String nextProfile = intent.getStringExtra("timerNextProfile");
		DebugLog.getInstance(context).log(TAG + ": timer ended, next profile " + nextProfile, true);

		// The timer is over: clear it first, since checkRules is held off while it runs.
		ProfileTimer.getInstance(context).clear();

		ProfileUpdater profileUpdater = ProfileUpdater.getInstance(context);
		profileUpdater.cancelTimer();
		// Only when checkRules returns false and nextProfile is non-empty is that profile
		// activated; an empty nextProfile leaves the profile as the rules left it.
		if (!profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false) && !nextProfile.equals("")) {
			profileUpdater.activateProfile(nextProfile, "", "", -1, "", true, true);
		}
		profileUpdater.updateWidgets();
		profileUpdater.resetInstance();
	}
}
