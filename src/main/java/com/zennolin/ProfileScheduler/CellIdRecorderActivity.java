/*
 * Lists recorded cell ids from the cell_ids table, each with its row id and last-update time. It
 * also lets the user start or stop recording, refresh, clear, delete rows and attach a cell id to
 * a saved location. Recording state lives in the ACTIVE_PROFILE preference "cellid_recorder" and
 * is mirrored in the recording field, which sets the menu button's title and icon. A location
 * keeps its cell ids in location_list as a '|'-separated string, capped at 15 ids with no
 * duplicates. The database is opened in onCreate and closed in onDestroy.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CellIdRecorderActivity extends android.support.v7.app.ActionBarActivity implements SimpleAdapter.ViewBinder {
	
	/**
	 * Mirrors the "cellid_recorder" preference. It is read in onCreate and flipped in
	 * onOptionsItemSelected.
	 */
	private boolean recording;
	DbAdapter database;
	android.support.v7.view.ActionMode actionMode;
	SimpleAdapter adapter;

	String pendingLocation;
	String selectedCellId;
	String selectedId;
	
	private ListView listView;
	private ArrayList cellIdRows;
	
	/**
	 * Static entry point that lets helper listener classes reach the private instance method.
	 */
	static void addCellIdToLocation(CellIdRecorderActivity activity, String locationName, String cellId) {
		activity.addCellIdToLocation(locationName, cellId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean useSystemRotation = prefs.getBoolean("orientationPref", false);
		if (useSystemRotation) {
			//set to auto rotate
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {		
			//lock to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Read before the menu is built, so onCreateOptionsMenu shows the current state.
		SharedPreferences updateStatus = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE);
		recording = updateStatus.getBoolean("cellid_recorder", false);

		setContentView(R.layout.cellid_recorder_listview);
		
		
		disablePermanentMenuKey();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.cellid_recorder);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
    	cellIdRows = new ArrayList();  
		database = new DbAdapter(this); 
		
		try {
			// A SQLException here is silently ignored.
			database.open();
		} catch (SQLException e) {}
		
		listView = (ListView) findViewById(android.R.id.list);
		
		adapter = new SimpleAdapter(this,
				cellIdRows,
				R.layout.cellid_recorder_crowview,
				new String[] { "id", "cell_id", "last_update" },
				new int[] { R.id.text_id, R.id.text_cell_id, R.id.text_last_update });
		adapter.setViewBinder(this);
		
		listView.setAdapter(adapter);
		
		// Rows are loaded before the click listener is attached.
		reloadCellIds();
		listView.setOnItemClickListener(new CellIdRecorderItemClickListener(CellIdRecorderActivity.this));	
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.location_recorder_menu, menu);
		
		//update status on menu button when rebuilding the menu
		 for (int i = 0; i < menu.size(); i++) {
			 MenuItem item = menu.getItem(i);
			 if (item.getItemId() == R.id.action_record) {
				 if (recording) {
					item.setTitle(R.string.stop_recorder);
					item.setIcon(R.drawable.ic_action_stop);
			 	 } else {
					item.setTitle(R.string.start_recorder);
					item.setIcon(R.drawable.ic_action_record);
				 }
			 }
		 }
		return true;
	}

	@Override
	//close activity on BACK
	public void onBackPressed() {
		// Gives the caller RESULT_OK with an empty intent when this screen closes.
		Intent resultIntent = new Intent();
		setResult(RESULT_OK, resultIntent);
		finish();
		super.onBackPressed();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_record:
			  SharedPreferences updateStatus = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE);
			  SharedPreferences.Editor updateStatusEditor = updateStatus.edit();
			  // The new state is committed synchronously before the location alarm is scheduled.
			  recording = recording ? false : true;
			  updateStatusEditor.putBoolean("cellid_recorder", recording);
			  updateStatusEditor.commit();
			  // Start arms the location check that records cells; Stop cancels it unless a place rule needs it.
			  ProfileUpdater.getInstance(getApplicationContext()).scheduleLocationAlarm("com.zennolin.action.LOCATION_UPDATE", 5000);
			  if (recording) {
				  item.setTitle(R.string.stop_recorder);
				  item.setIcon(R.drawable.ic_action_stop);
				  Toast.makeText(CellIdRecorderActivity.this, R.string.start_recording,Toast.LENGTH_LONG).show();
			  } else {
				  item.setTitle(R.string.start_recorder);
				  item.setIcon(R.drawable.ic_action_record);
			  }
			  break;
		case R.id.action_refresh:
			refreshCellIds();
			break;
		case R.id.action_clearall:
			clearAllCellIds();
			break;
		case android.R.id.home:
			onBackPressed();
			break;	
		}
		return true;
	}
	
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean bound = false;
		// Only Bitmap values go to image views. False lets SimpleAdapter handle the text fields.
		if (view instanceof ImageView & data instanceof Bitmap) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);				
			bound = true;
		}
		return bound;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * The location name is capped at 18 characters. OK passes the text box and cell id to
	 * SaveLocationClickListener.
	 */
	protected void showLocationNameDialog(String cellId) {
		android.content.DialogInterface.OnClickListener listener = null;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		EditText textBox = new EditText(this);
		textBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		alert.setTitle(getString(R.string.location_name));
		alert.setView(textBox);
		listener = new SaveLocationClickListener(CellIdRecorderActivity.this, textBox, cellId);
		alert.setPositiveButton(R.string.ok, listener);
		alert.setNegativeButton(R.string.cancel, new CancelDialogListener(CellIdRecorderActivity.this));
		alert.show();
	}
	
	/**
	 * Rebuilds cellIdRows from every cell_ids row. last_update must be a millisecond string, or
	 * Long.parseLong throws. It is shown as "time | medium date", using 24-hour time unless the
	 * preference says otherwise. The adapter is notified even when the cursor is null, which
	 * leaves an empty list.
	 */
	private void reloadCellIds() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean use24Hour = prefs.getBoolean("twentyFourHrPref", true);
		String cellId = null;
		String rowId = null;
		Cursor cursor = null;
		HashMap data = null;
		String timeFormatted = null;
		String dateStr = null;
		cursor = database.getAllRows("cell_ids", false);
		cellIdRows.clear();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					rowId = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
					cellId = cursor.getString(cursor.getColumnIndex("cell_id"));
					String lastUpdateStr = cursor.getString(cursor.getColumnIndex("last_update"));
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(Long.parseLong(lastUpdateStr));
		        	timeFormatted = ProfileUtils.formatDateRange(cal.getTime(), null, use24Hour);
		        	dateStr = DateFormat.getDateInstance(DateFormat.MEDIUM).format(cal.getTime());
					data = new HashMap();
					data.put("id", rowId);
					data.put("cell_id", cellId);
					data.put("last_update", timeFormatted + " | " + dateStr);
					cellIdRows.add(data);
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns 0 for an empty list or one that contains '.'. Otherwise it counts the '|'-separated
	 * parts: "111|222|333" gives 3.
	 */
	private int countCellIds(String cellIdsString) {
		if ( !(cellIdsString.equals("") || cellIdsString.contains("."))) {
			String[] outputLines = cellIdsString.split("[|]");
			return outputLines.length;
		} else {
			return 0;
		}
	}
	
	/**
	 * Compares whole parts only, so "22" is not found in "111|222". A list that is empty or
	 * contains '.' never matches.
	 */
	private boolean containsCellId(String cellIdsString, String cellId) {
		boolean exists = false;
		if ( !(cellIdsString.equals("") || cellIdsString.contains("."))) {
			String[] outputLines = cellIdsString.split("[|]");
			for (int i = 0; i < outputLines.length; i++) {
				if (outputLines[i].equals(cellId)) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}
	
	/**
	 * "New location" is always option 0, so the saved names follow at offset 1. The dialog appears
	 * only when at least one location exists; otherwise a toast is shown.
	 */
	final void showLocationPicker(String cellId) {
		String[] locationNames = database.getLocationNames();
		DialogInterface.OnClickListener listener = null;
		ArrayList options = new ArrayList();
		options.add(getString(R.string.new_location));
		int count = locationNames.length;
		for (int j = 0; j < count; j++) {
			options.add(locationNames[j]);
		}
		if (locationNames.length > 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.location_store);
			listener = new CellIdLocationChoiceListener(CellIdRecorderActivity.this, cellId, locationNames);
			alert.setItems((String[]) options.toArray(new String[options.size()]), listener);
			alert.show();
		} else {
			Toast.makeText(this, R.string.no_cell_id_location, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Looks up the location by name and reads its location_list. It appends the id only when fewer
	 * than 15 are stored and the id is absent. Any exception is swallowed, and the cursor is
	 * closed in finally.
	 */
	private void addCellIdToLocation(String locationName, String cellId) {
		String cellIdsString = null;
		Cursor cursor = null;
		cursor = database.getLocationByName(locationName);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					cellIdsString = cursor.getString(cursor.getColumnIndex("location_list"));
					int cellIdCount = countCellIds(cellIdsString);
					
					// With 15 ids stored, the next add is refused with a dialog the user must
					// confirm.
					if (cellIdCount >= 15) {		
						AlertDialog.Builder alert = new AlertDialog.Builder(this);
						alert.setTitle(getString(R.string.cell_id));
						alert.setMessage(R.string.cell_id_max_msg);
						alert.setCancelable(false).setPositiveButton(getString(R.string.ok), new DismissListener(CellIdRecorderActivity.this));
						alert.show();
					} else {
						if ( !containsCellId(cellIdsString, cellId)) {
							// "111|222" plus "333" becomes "111|222|333"; an empty list becomes "333".
							String newList = cellIdsString.equals("") ? cellId : cellIdsString + "|" + cellId;
							boolean updateSuccess = database.updateWhere("locations", "location_name", locationName, "location_list", newList);
							if (updateSuccess) {
								Toast.makeText(this, getString(R.string.cell_id_added_to) + " " + locationName, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, getString(R.string.cell_id_exist),	Toast.LENGTH_SHORT).show();
						}
					}						
				}
			} catch (Exception e) {				
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * id is the "_id" string placed in each row by reloadCellIds. A non-numeric value makes
	 * parseInt throw.
	 */
	final void deleteCellId(String id) {
	  int rowId = 0;	
	  rowId = Integer.parseInt(id);		
	  database.deleteById("cell_ids", rowId);
	  reloadCellIds();
	}
	
	/**
	 * Removes every recorded row, then reloads so the list empties.
	 */
	private void clearAllCellIds() {
		database.clearTable("cell_ids");	
		reloadCellIds();
	}
	
	@Override
	protected void onDestroy() {
		
		// Rows are dropped before the database is closed.
		if (cellIdRows != null) {
			cellIdRows.clear();
		}
		
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}
	
	private void refreshCellIds() {
		reloadCellIds();
	}
	
	/**
	 * Sets ViewConfiguration's private sHasPermanentMenuKey to false through reflection, so the
	 * action bar shows its overflow button even on devices with a menu key. Failures are printed
	 * and ignored.
	 */
	private void disablePermanentMenuKey() {
		 try {
		      ViewConfiguration config = ViewConfiguration.get(this);
		      Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		      if(menuKeyField != null) {
		          menuKeyField.setAccessible(true);
		          menuKeyField.setBoolean(config, false);
		      }
		  } catch (Exception e) {
	          e.printStackTrace();
		  }
	}
}
