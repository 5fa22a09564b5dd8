/*
 * Every reading goes unfiltered to detectOrientation, which does all the work here; accuracy
 * changes are dropped, and no event arrives until the listener is registered with a SensorManager.
 */
package com.zennolin.ProfileScheduler;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

// Hands the orientation sensor's readings to PSService.
class SensorListener implements SensorEventListener {
	final PSService service;

	SensorListener(PSService service) {
		this.service = service;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		service.detectOrientation(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
