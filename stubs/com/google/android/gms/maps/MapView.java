// Stand-in for Google Maps' MapView: a plain view with no tiles; dragging moves the camera, the marker is drawn where it lies.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {

	/** Degrees a pixel spans. */
	private static final double DEGREES_PER_PIXEL = 0.0005;

	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new GoogleMap(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
		setBackgroundColor(0xffdde8d0);
	}

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			LatLng target = map.getCameraPosition().target;
			map.moveCamera(new LatLng(target.latitude + (event.getY() - lastY) * DEGREES_PER_PIXEL,
					target.longitude - (event.getX() - lastX) * DEGREES_PER_PIXEL));
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Marker marker = map.getMarker();
		if (marker == null) {
			return;
		}
		LatLng target = map.getCameraPosition().target;
		// A flat fixed scale stands in for the real map's projection and zoom: a marker 0.01° east
		// of the camera target lies 0.01 / 0.0005 = 20 px right of centre.
		float x = getWidth() / 2f + (float) ((marker.getPosition().longitude - target.longitude) / DEGREES_PER_PIXEL);
		float y = getHeight() / 2f - (float) ((marker.getPosition().latitude - target.latitude) / DEGREES_PER_PIXEL);
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, paint);
	}
}
