// Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model.CameraPosition); b is the target.
package com.google.android.gms.maps.model;

public final class CameraPosition {

	/** target */
	public final LatLng b;

	public CameraPosition(LatLng target) {
		b = target;
	}
}
