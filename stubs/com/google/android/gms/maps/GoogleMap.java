// Stand-in for Google Maps' GoogleMap: keeps the camera position and one marker, and reports camera moves to its listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class GoogleMap {

	private final Runnable redraw;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0));
	private Marker marker;
	private OnCameraChangeListener cameraChangeListener;

	GoogleMap(Runnable redraw) {
		this.redraw = redraw;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(LatLng target) {
		camera = new CameraPosition(target);
		redraw.run();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public Marker addMarker(LatLng position) {
		// Replaces any earlier marker, so only the last one is drawn, while a real GoogleMap keeps
		// every marker added.
		marker = new Marker(position, redraw);
		redraw.run();
		return marker;
	}

	Marker getMarker() {
		return marker;
	}

	public interface OnCameraChangeListener {

		void onCameraChange(CameraPosition position);
	}
}
