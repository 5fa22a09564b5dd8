/*
 * Tracks the bound service for ScenarioActivity. On connect it unwraps the binder, stores the
 * service and calls onActivityBound; on disconnect it clears the reference.
 */
package com.zennolin.ProfileScheduler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionListener implements ServiceConnection {
    final ScenarioActivity activity;
    ServiceConnectionListener(ScenarioActivity a){ activity = a; }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.boundService = ((ServiceBinder)service).getService();
        activity.boundService.onActivityBound();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.boundService = null;
    }
}
