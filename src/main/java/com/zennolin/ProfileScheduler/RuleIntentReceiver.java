/*
 * Forwards every broadcast it receives to RuleService, copying all extras and the action into an
 * explicit service intent.
 */
package com.zennolin.ProfileScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the rule events (registered at run time by PSService, declared in the manifest for the
 * location alarms, CALENDAR_CHECK and the system events) and hands each one on to RuleService with
 * its action and extras.
 */
public class RuleIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, RuleService.class);
		serviceIntent.putExtras(intent);
		serviceIntent.setAction(intent.getAction());
		// startService returns at once, so the rule work runs in RuleService and not inside
		// onReceive.
		context.startService(serviceIntent);
	}
}
