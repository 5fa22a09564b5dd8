// Stand-in for Google Maps' GoogleMap.OnCameraChangeListener under its shrunk name (com.google.android.gms.maps.e).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface e {

	/** onCameraChange(CameraPosition) */
	void a(CameraPosition position);
}
