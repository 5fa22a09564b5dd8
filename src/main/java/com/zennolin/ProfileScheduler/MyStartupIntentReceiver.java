/*
 * Forwards every broadcast it receives to MyStartUpService, copying the extras and the action so
 * the service can tell a boot from other start-up events. The work then runs in that IntentService
 * rather than in onReceive.
 */
package com.zennolin.ProfileScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartupIntentReceiver extends BroadcastReceiver {
    private static String tag = "MyStartupIntentReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
            Intent serviceIntent = new Intent(context, MyStartUpService.class);
            serviceIntent.putExtras(intent);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
    }
}
