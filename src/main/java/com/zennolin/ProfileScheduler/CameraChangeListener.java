package com.zennolin.ProfileScheduler;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Moves the marker when the camera position changes.
 */
class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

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
	 * Runs on every camera change: logs under the DEBUG tag, then passes position.target to marker.setPosition.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		Log.d("DEBUG", "oncamerachange");
		map.marker.setPosition(position.target);
	}

}
