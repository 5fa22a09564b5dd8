package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.database.ContentObserver;
import android.util.Log;

class CalendarObserver extends ContentObserver {

	final PSService service;

	public CalendarObserver(PSService service) {
		// With a null handler, onChange runs on whichever thread delivers the change.
		super(null);

		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		// Time is in milliseconds: with minSensorInterval at 60000, changes within a minute of the
		// last check send nothing.
		if (System.currentTimeMillis() - service.sensorDelay > service.minSensorInterval) {
			// do a calendar check
			service.sensorDelay = System.currentTimeMillis();

			Log.i("LOG", "detected change in calendar: " + selfChange);
			Intent broadcastIntent = new Intent("com.zennolin.action.CALENDAR_CHECK");
			// Addressed to this app: from Android 8 an implicit broadcast no longer reaches the
			// manifest receiver.
			broadcastIntent.setPackage(service.getPackageName());
			service.sendBroadcast(broadcastIntent, null);
		}
	}
	
}
