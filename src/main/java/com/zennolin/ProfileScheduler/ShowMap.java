/*
 * Map screen for choosing a coordinate: onCreate parses the start point and wires the map, search
 * field and Done button, searches go to ShowMapSearchTask, and finishWithResult ends the screen.
 * setSearching(true) runs here before a task starts, but nothing in this class sets it back to
 * false. foundAddress carries a match from findLocation to showFoundAddress.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zennolin.ProfileSchedulerPlus.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Picks a point on the map. It opens at the "location_coordinate" extra ("lat,lng"), keeps the
 * marker at the camera target, searches an address typed in the search field, and Done returns the
 * marker's point as "lat,lng" in "location_coordinate". Opened for a named place
 * ("location_name"), it also saves that place as type 1000, as SelectCellIdActivity saves type 1001.
 */
public class ShowMap extends android.support.v7.app.ActionBarActivity implements TextView.OnEditorActionListener {

	GoogleMap map;
	Marker marker;
	Geocoder geocoder;
	/**
	 * Reset to null by each findLocation and filled either there or by ShowMapGeocodeListener;
	 * showFoundAddress expects it non-null.
	 */
	Address foundAddress;
	boolean searching;
	private EditText searchText;
	private View searchProgress;
	/**
	 * An empty locationName skips the database write in finishWithResult, and an empty locationId
	 * there means a new row.
	 */
	private String locationId;
	private String locationName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_map);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.map);

		Intent intent = getIntent();
		locationId = intent.getStringExtra("location_id");
		locationName = intent.getStringExtra("location_name");
		String coordinate = intent.getStringExtra("location_coordinate");

		// "lat,lng" as RuleManager reads it; anything else opens at 0,0.
		LatLng start = new LatLng(0, 0);
		try {
			// Text before the first comma is the latitude and the rest the longitude, so
			// "48.2,16.37" gives 48.2 and 16.37. A null extra fails at indexOf, and a missing
			// comma makes substring(0, -1) throw.
			int commaPos = coordinate.indexOf(",");
			start = new LatLng(Double.parseDouble(coordinate.substring(0, commaPos)),
					Double.parseDouble(coordinate.substring(commaPos + 1)));
		} catch (Exception e) {
			Log.d("DEBUG", "no start coordinate: " + coordinate);
		}

		map = ((MapView) findViewById(R.id.map_view)).getMap();
		marker = map.addMarker(start);
		map.moveCamera(start);
		map.setOnCameraChangeListener(new CameraChangeListener(this));

		geocoder = new Geocoder(this, Locale.getDefault());
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.setOnEditorActionListener(this);
		searchProgress = findViewById(R.id.search_progress);
		findViewById(R.id.done_button).setOnClickListener(new ShowMapClickListener(this));
	}

	/** The search field's search key starts an address search. */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String query = v.getText().toString();
		// setSearching(true) runs before execute, so a second key press while the task runs is
		// ignored instead of starting a parallel search.
		if (!searching && !query.equals("")) {
			setSearching(true);
			new ShowMapSearchTask(this).execute(query);
		}
		return true;
	}

	/**
	 * Looks the address up off the UI thread and keeps the first match in foundAddress.
	 */
	final boolean findLocation(String query) {
		foundAddress = null;
		try {
			// From API 33 the callback form is used: ShowMapGeocodeListener fills foundAddress,
			// and this thread waits on its latch for at most 15 seconds; after a timeout the
			// result is whatever foundAddress holds then.
			if (Build.VERSION.SDK_INT >= 33) {
				ShowMapGeocodeListener listener = new ShowMapGeocodeListener(this);
				geocoder.getFromLocationName(query, 1, listener);
				listener.done.await(15, TimeUnit.SECONDS);
			} else {
				// Older releases use the blocking call, which can return null or an empty list;
				// both leave foundAddress null.
				List<Address> addresses = geocoder.getFromLocationName(query, 1);
				if (addresses != null && !addresses.isEmpty()) {
					foundAddress = addresses.get(0);
				}
			}
		} catch (Exception e) {
			Log.e("ERROR", "address search: " + e);
		}
		return foundAddress != null;
	}

	/** Moves the camera, and with it the marker, to the address found. */
	final void showFoundAddress() {
		// Call only after findLocation returned true; the camera listener then brings the marker
		// to the new target.
		map.moveCamera(new LatLng(foundAddress.getLatitude(), foundAddress.getLongitude()));
	}

	/** Shows the progress wheel while a search runs. */
	final void setSearching(boolean running) {
		searching = running;
		searchProgress.setVisibility(running ? View.VISIBLE : View.GONE);
	}

	/**
	 * Formats the marker with six decimals in Locale.US, so the separator is always a dot:
	 * 48.2082, 16.3738 becomes "48.208200,16.373800", the "lat,lng" form onCreate parses.
	 */
	final void finishWithResult() {
		LatLng position = marker.getPosition();
		String coordinate = String.format(Locale.US, "%.6f,%.6f", position.latitude, position.longitude);

		if (!locationName.equals("")) {
			DbAdapter db = new DbAdapter(this);
			try {
				db.open();
			} catch (SQLException e) {
			}
			if (locationId.equals("")) {
				// A new place takes countRows("locations") as its row order, e.g. 4 when four rows
				// exist.
				db.insertLocation(db.countRows("locations"), 1000, locationName, coordinate);
			} else {
				// row_order is kept; it falls back to the id as in SelectCellIdActivity.
				int id = Integer.parseInt(locationId);
				int rowOrder = id;
				Cursor c = db.getRowById("locations", id);
				if (c != null) {
					try {
						// A missing row or row_order -1 keeps the id as the order: id 7 with
						// row_order -1 saves 7, and id 7 with row_order 2 saves 2.
						if (c.moveToFirst() && c.getInt(c.getColumnIndex("row_order")) != -1) {
							rowOrder = c.getInt(c.getColumnIndex("row_order"));
						}
					} finally {
						c.close();
					}
				}
				db.updateLocation(id, rowOrder, 1000, locationName, coordinate);
			}
			db.close();
		}

		Intent result = new Intent();
		result.putExtra("location_coordinate", coordinate);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the screen without setResult, so the caller gets RESULT_CANCELED and nothing
		// is saved.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
