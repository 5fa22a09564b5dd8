// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model.Marker): keeps its position; the map view draws it.
package com.google.android.gms.maps.model;

public final class Marker {

	private final Runnable redraw;
	private LatLng position;

	public Marker(LatLng position, Runnable redraw) {
		this.position = position;
		this.redraw = redraw;
	}

	public void setPosition(LatLng latLng) {
		position = latLng;
		redraw.run();
	}

	public LatLng getPosition() {
		return position;
	}
}
