/*
 * Lists the device's visible calendars and lets the user tick which ones belong to the rule named
 * by the intent's "identifier" extra. Each load queries the calendar provider, looks up or inserts
 * a local entry per calendar (new ones unchecked), and fills calendarIds, checked and the adapter
 * rows in the same order. CalendarItemClickListener receives the activity, and toggleCalendar
 * writes checked[position] to the stored entries, then reloads everything. Going back returns
 * whether no calendar is checked.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectCalendarActivity extends android.support.v7.app.ActionBarActivity implements
SimpleAdapter.ViewBinder{
	private ListView listView;
	private SimpleAdapter adapter;
	private DbAdapter dbHelper;

	/**
	 * Rows for the adapter, each a map with "title" and "checkbox" keys; the same list object is
	 * cleared and refilled by every load.
	 */
	private ArrayList calendarItems;

	private int ruleId;

	/**
	 * Lines up by position with calendarIds and the list rows; it stays null until some load finds
	 * at least one calendar.
	 */
	boolean[] checked;
	private int calendarCount;
	private String[] calendarIds;

	/**
	 * Stores checked[position] as the status of every local entry for that calendar and rule, then
	 * reloads from the database so the list shows what was stored; errors while updating are
	 * ignored.
	 */
	final void toggleCalendar(int position){
		if(calendarCount!=0){
			Cursor cCursor = dbHelper.getCalendarEntry(ruleId,calendarIds[position]);

			if(cCursor!=null){						
				try {
					if(cCursor.moveToFirst()){
						do{
							int rowId = cCursor.getInt(cCursor.getColumnIndex("_id"));
							dbHelper.updateCalendarStatus(rowId,ruleId,checked[position]);
						}while(cCursor.moveToNext());
					}
				} catch (Exception e) {
				}finally{
					cCursor.close();
				}
			}
		}

		loadCalendars();
	}

	private void loadCalendars() {

		Intent i = getIntent();

		// The rule id is read again on every load, falling back to 0 without the extra.
		ruleId = i.getIntExtra("identifier",0);
		Log.d("DEBUG","mId:"+String.valueOf(ruleId));

		calendarItems.clear();
		calendarCount = 0;

		ContentResolver contentResolver = getContentResolver();
		Map<String, Object> map;

		final String visible;
		final String title;
		// API 14 and later use the "visible" and "calendar_displayName" columns; older providers
		// use "selected" and "displayName".
		if (Build.VERSION.SDK_INT >= 14) {
			visible = "visible";
			title = "calendar_displayName";
		} else {
			visible = "selected";
			title = "displayName";
		}

		String[] projection = new String[]{"_id", title};

		Cursor calendarCursor = null;
		try {
			// Only calendars whose visibility column equals 1 are returned; if the query throws,
			// calendarCount stays 0 and the no-calendar dialog is shown.
			calendarCursor = contentResolver.query(
					Uri.parse(ProfileUtils.getCalendarAuthority(this)+"/calendars"),
					projection, visible + "=1",
					null, null);
			calendarCount = calendarCursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(calendarCount>0){

			// Both arrays are sized by the row count, so count never runs past them while walking
			// the cursor.
			calendarIds = new String[calendarCount];
			checked = new boolean[calendarCount];

			if(calendarCursor!=null){
				try {
					if(calendarCursor.moveToFirst()){
						final int nameColumn = calendarCursor.getColumnIndex(title);
						final int idColumn = calendarCursor.getColumnIndex("_id");

						int count = 0;
						do {
							map = new HashMap<String, Object>();
							String name = calendarCursor.getString(nameColumn);
							String id = calendarCursor.getString(idColumn);

							Cursor cCursor = dbHelper.getCalendarEntry(ruleId, id);

							if(cCursor!=null){						
								try {
									if(cCursor.moveToFirst()){
										if(cCursor.getInt(cCursor.getColumnIndex("cal_status"))==1){
											checked[count] = true;
											Log.d("DEBUG",String.valueOf(count)+":"+checked[count]);
										}else{
											checked[count] = false;
										}
									}else{
										// A calendar with no local entry is inserted as unchecked,
										// so a later toggle finds a row to update.
										dbHelper.insertCalendar(ruleId, id, name, false);
										checked[count] = false;
									}
								} catch (Exception e) {
								}finally{
									cCursor.close();
								}
							}


							calendarIds[count] = id;
							Log.d("DEBUG","entries:"+checked[count]);

							map.put("title", name);
							map.put("checkbox", checked[count]);

							calendarItems.add(map);
							count++;
						} while (calendarCursor.moveToNext());
					}
				} catch (Exception e) {
				}finally{
					calendarCursor.close();
				}
			}
		}else{
			// An empty result is closed here; a failed query left no cursor.
			if(calendarCursor!=null){
				calendarCursor.close();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.select_calendar));
			builder.setMessage(getString(R.string.no_calendar));
			builder.setPositiveButton(getString(R.string.ok), new CalendarDialogDismissListener(this));
			builder.show();
		}		

		// The adapter wraps the same list object, so it only has to be told that the contents
		// changed.
		adapter.notifyDataSetChanged();
	}

	/**
	 * noCalendarSelected stays true when checked is null or every entry is false; one ticked
	 * calendar makes it false.
	 */
	private void returnResult(){
		boolean noCalendarSelected = true;
		// No calendars were loaded, so nothing is selected
		if(checked!=null){
			for(boolean calendarState:checked){
				if(calendarState){
					noCalendarSelected = false;
				}
			}
		}

		Intent data = new Intent();
		data.putExtra("NO_CALENDAR", noCalendarSelected);
		setResult(RESULT_OK,data);
		finish();    
	}

	@Override
	public void onBackPressed(){
		returnResult();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (prefs.getBoolean("orientationPref", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final String curTheme = prefs.getString("themeColorPref", "0");
		if (curTheme.equals("0"))
			setTheme(R.style.CyanTheme);
		else
			setTheme(R.style.MagentaTheme);

		setContentView(R.layout.calendar_listview);

		calendarItems = new ArrayList();

		dbHelper = new DbAdapter(this);
		try {
			dbHelper.open();
		} catch (SQLException e1) {
		}

		listView = (ListView) findViewById(android.R.id.list);

		// Maps the "title" and "checkbox" values of each row to the R.id.title and R.id.checkbox
		// views.
		adapter = new SimpleAdapter(this, 
				calendarItems, 
				R.layout.calendar_crowview,
				new String[] {"title", "checkbox"},
				new int[] {R.id.title, R.id.checkbox});

		adapter.setViewBinder(this);

		listView.setAdapter(adapter);

		loadCalendars();

		listView.setOnItemClickListener(new CalendarItemClickListener(this));		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(calendarItems!=null){
			calendarItems.clear();
			calendarItems = null;
		}

		if (dbHelper!=null){
			dbHelper.close();
			dbHelper = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// Only an ImageView given a Bitmap is bound here; returning false for everything else lets
		// SimpleAdapter's default binding set the title text and the checkbox state.
		boolean result = false;

		if (view instanceof ImageView & data instanceof Bitmap) {
			ImageView image = (ImageView) view;
			image.setImageBitmap((Bitmap) data);
			result = true;
		}

		return result;
	}
}
