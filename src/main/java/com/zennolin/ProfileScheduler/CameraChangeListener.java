package com.zennolin.ProfileScheduler;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Moves the marker when the camera position changes.
 */
class CameraChangeListener implements com.google.android.gms.maps.e {

	final ShowMap map;

	/**
	 * Create listener instance.
	 * 
	 * @param map
	 *            Calling Activity.
	 */
	CameraChangeListener(ShowMap map) {
		this.map = map;
	}

	/**
	 * Runs on every camera change: logs under the DEBUG tag, then passes position.b to marker.a.
	 */
	@Override
	public void a(CameraPosition position) {
		Log.d("DEBUG", "oncamerachange");
		map.marker.a(position.b);
	}

}
