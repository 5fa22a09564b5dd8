/*
 * Bridges Geocoder's callback to the blocking findLocation: onGeocode writes the first address
 * straight into the ShowMap, and both callbacks count down done, which the caller awaits. An empty
 * result leaves foundAddress at the null findLocation set.
 */
package com.zennolin.ProfileScheduler;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Receives the address search of ShowMap.findLocation (Android 13 and later) and keeps the first
 * match in map.foundAddress; done opens once an answer or an error came.
 */
class ShowMapGeocodeListener implements Geocoder.GeocodeListener {

	final ShowMap map;
	final CountDownLatch done = new CountDownLatch(1);

	ShowMapGeocodeListener(ShowMap map) {
		this.map = map;
	}

	@Override
	public void onGeocode(List<Address> addresses) {
		if (!addresses.isEmpty()) {
			map.foundAddress = addresses.get(0);
		}
		done.countDown();
	}

	@Override
	public void onError(String errorMessage) {
		done.countDown();
	}
}
