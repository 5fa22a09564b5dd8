/*
 * Lets the user edit the list of cell ids attached to one location. The ids arrive and leave as a
 * single '|'-joined string in the "cell_id" intent extra. onCreate parses that string into
 * cellIds, and refreshList copies cellIds into items as maps holding the zero-based list position
 * ("id") and the id itself ("cell_id") for the SimpleAdapter. New ids come from showAddOptions,
 * which enforces the count limits and then offers the phone's current cell or a manual entry
 * dialog. On back or up, saveAndFinish joins cellIds, inserts or updates the locations row, and
 * returns the joined string as the result.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SelectCellIdActivity extends android.support.v7.app.ActionBarActivity implements
		SimpleAdapter.ViewBinder {
	/**
	 * Bound to items, so any change to items needs notifyDataSetChanged before the list shows it.
	 */
	SimpleAdapter adapter;
	private ListView listView;
	/**
	 * Cell id strings in display order; this list, not items, is what gets checked for duplicates
	 * and saved.
	 */
	ArrayList cellIds;
	/**
	 * Adapter rows built from cellIds; refreshList only appends, so callers clear it before
	 * rebuilding.
	 */
	ArrayList items;
	android.support.v7.view.ActionMode actionMode;
	String selectedId;
	String selectedCellId;
	String lastLocation;
	/**
	 * An empty string means the location is not stored yet, and saveAndFinish then inserts instead
	 * of updating.
	 */
	private String locationId;
	private String locationName;

	/**
	 * Dialog used to edit an existing cell id
	 */
	final void showEditCellIdDialog(String cellId, String id) {

	    // id is the decimal list position that refreshList wrote into the row, and it is parsed so
	    // the rename listener knows which entry to replace.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText text = new EditText(this);
		// Number input only brings up a digit keyboard, which suits both GSM cell ids and CDMA
		// base station ids.
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		//Limit Cell ID max characters to 15
		final int position = Integer.parseInt(id);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(15);
		text.setText(cellId);
		text.setFilters(filterArray);
		text.setSelection(cellId.length()); // set cursor to end of string

	    // Prepare the dialog interface
	    builder.setTitle(getString(R.string.cell_id));
	    builder.setView(text);

	    // Prepare the button listeners
	    builder.setPositiveButton(R.string.ok, new CellIdRenameListener(this, text, position));
	    // Both dialog listeners receive this activity so they can act on cellIds and items after
	    // the user answers.
	    builder.setNegativeButton(R.string.cancel, new CellIdEditCancelListener(this));

	    builder.show();
	}
	
	/**
	 * Dialog to confirm deleting a cell_id
	 */
	final void showDeleteCellIdDialog(String id) {
		// The position is parsed from the row's "id" value, which matches the entry's index in
		// cellIds.
		final int position = Integer.parseInt(id);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete_cell_id_dialog_title));
		// Not cancelable, so the dialog closes only through OK or Cancel, and each of those has
		// its own listener.
		builder.setMessage(getString(R.string.confirm_delete_cell_id_msg))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new CellIdDeleteListener(this, position))
				.setNegativeButton(getString(R.string.cancel),
						new CellIdDeleteCancelListener(this));
		builder.show();
	}

	/** Checks whether a cell id is a duplicate **/
	final boolean containsCellId(String cellId) {
		boolean found = false;

		// The size check is needed because calling next() on an empty list's iterator would throw.
		// For example, with cellIds ["123","456"] and "456", the first test fails and the loop
		// finds a match, so the method returns true.
		if (cellIds.size() > 0) {
			Iterator i = cellIds.iterator();
			if (cellId.equals(i.next())) {
				found = true;
			}

			while (i.hasNext() && !found) {
				if (cellId.equals(i.next())) {
					found = true;
				}
			}
		}

		return found;
	}

	/** Parses a '|'-separated cell id string into the cell id list **/
	private boolean parseCellIds(String cellIdsStr) {
        
        // Returns true only if ids were loaded. cellIdsStr must not be null.
        boolean found = false;
        
        // Clearing first means a second parse replaces the list instead of adding to it.
        if (cellIds != null) {
        	cellIds.clear();
        }
        
		// A string containing '.' is rejected whole, which leaves the list empty.
		if (!cellIdsStr.equals("") && !cellIdsStr.contains(".")) {
			
			// split takes a regex, and a bare "|" would split between every character. For
			// example, "123|456" gives ["123","456"], and a trailing "|" adds no empty entry.
			String[] cellIdArray = cellIdsStr.split("[|]");
			
			for(String cellId : cellIdArray) {
				cellIds.add(cellId);
			}
			
			found = true;
		}

		return found;
	}

	/**
	 * Same 15-digit, number-only field as the edit dialog, but it starts empty.
	 */
	final void showAddCellIdDialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		EditText text = new EditText(this);
		text.setInputType(InputType.TYPE_CLASS_NUMBER);

		//Limit cell id max characters
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(15);
		text.setFilters(filterArray);
	    
	    // Prepare the dialog interface
	    builder.setTitle(getString(R.string.cell_id));
	    builder.setView(text);

	    // Prepare the button listeners
	    builder.setPositiveButton(R.string.ok, new CellIdAddListener(this, text));
	    // The add listener gets the EditText so it can read the typed id when OK is pressed.
	    builder.setNegativeButton(R.string.cancel, new CellIdAddCancelListener(this));

	    builder.show();
	}

	/**
	 * Refresh the main view
	 */
	final void refreshList() {
		// The "id" value is the index in cellIds. For example, ["123","456"] gives {id "0",
		// cell_id "123"} and {id "1", cell_id "456"}.
		if (cellIds.size() > 0) {
			Iterator i = cellIds.iterator();
			
			int counter = 0;
			
			String cellId = (String) i.next();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(counter));
			map.put("cell_id", cellId);
			items.add(map);
			counter++;

			while (i.hasNext()) {
				cellId = (String) i.next();
				map = new HashMap<String, String>();
				map.put("id", String.valueOf(counter));
				map.put("cell_id", cellId);
				items.add(map);
				counter++;
			}
		}
		
		// Notifies even when cellIds is empty, so a cleared list is redrawn as empty.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Show dialog to add current or manually enter cell id
	 */
	private void showAddOptions() {
		
		// The free edition stops at 3 ids and shows a buy offer; every edition stops at 15. For
		// example, a free build with 3 ids gets the buy dialog, while a pro build with 3 ids gets
		// the options list.
		if (!BuildFlags.ProEdition && cellIds.size() >= 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.cell_id));
			builder.setMessage(R.string.cell_id_limit_msg)
			.setCancelable(true)
			.setPositiveButton(getString(R.string.buy), new BuyClickListener(this))
			.setNegativeButton(getString(R.string.no_thanks),
					new CellIdLimitNoThanksListener(this));
			
			builder.show();
		} else if (cellIds.size() >= 15) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.cell_id));
			builder.setMessage(R.string.cell_id_max_msg)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new CellIdMaxOkListener(this));
			
			builder.show();				
		} else {

			// Option 0 is the current cell and option 1 is manual entry; CellIdOptionsListener
			// receives the chosen index.
			CharSequence[] items = { getString(R.string.current_cell_id), getString(R.string.new_cell_id) };
	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cell_id);
	
			builder.setItems(items, new CellIdOptionsListener(this));
			builder.show();
		}
	}
	
	/**
	 * Stores the cell ids with the location and returns them to the caller
	 */
	private void saveAndFinish() {
		
		// Joins ids with '|', the reverse of parseCellIds. For example, ["123","456"] becomes
		// "123|456", and an empty list becomes "".
		String cellIdsStr = "";
		
		if (cellIds.size() > 0) {
			Iterator i = cellIds.iterator();
			cellIdsStr = (String) i.next();
			
			while (i.hasNext()) {
				cellIdsStr += "|" + i.next();
			}
		}
		
		DbAdapter db = new DbAdapter(this);

		try {
			// A failure to open is ignored, and the row writes below still run on db.
			db.open();
		} catch (SQLException e) {
		}
	
		// A new location is inserted only if it has a name and at least one id. The current row
		// count is passed as its position.
		if (locationId.equals("") && !locationName.equals("") && !cellIdsStr.equals("")) {
			
			int numRows = db.countRows("locations");
			
			db.insertLocation(numRows, 1001,
					locationName, cellIdsStr);
		} else if (!locationId.equals("") && !locationName.equals("")) {
			
			// For an existing location, the stored row_order is kept. If that value is -1 or
			// cannot be read, the location id is used instead.
			int loc_id = Integer.parseInt(locationId);
			int row_order = loc_id;
			
			Cursor c = db.getRowById("locations", loc_id);
			
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						row_order = c.getInt(c
								.getColumnIndex("row_order"));
						if (row_order == -1) {
							row_order = loc_id;
						}
					}
				} catch (Exception err) {
					row_order = loc_id;
				} finally {
					c.close();
				}
				
				// The update runs only when the lookup returned a cursor, even if that cursor had
				// no rows.
				db.updateLocation(Integer.parseInt(locationId), row_order,
						1001, locationName, cellIdsStr);
			}
		}
		
		if (db != null) {
			db.close();
		}
		
		// The joined string is returned whether or not a database row was written.
		Intent i = new Intent();
		i.putExtra("cell_id", cellIdsStr);
		setResult(RESULT_OK, i);
		finish();
		
	}

	// Get and add current cell id
	protected void addCurrentCellId() {
		// Get current cell id
		int cellId = -1;

		try {

			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLocation = tm.getCellLocation();
			// GSM reports the cell id (CID), and CDMA reports the base station id in its place.
			if (cellLocation instanceof GsmCellLocation) {
				GsmCellLocation cellLocations = (GsmCellLocation) tm
						.getCellLocation();

				cellId = cellLocations.getCid();
			} else if (cellLocation instanceof CdmaCellLocation) {
				CdmaCellLocation cellLocations = (CdmaCellLocation) tm
						.getCellLocation();

				cellId = cellLocations.getBaseStationId();
			} else {
				// Unknown location type
				cellId = -1;
			}

		} catch (Exception e) {
		}
		
		if (cellId == -1) {
			Toast.makeText(this, getString(R.string.no_cell_id),
					Toast.LENGTH_SHORT).show();
		} else if (containsCellId(String.valueOf(cellId))) {
			Toast.makeText(
					this,
					cellId + " " + getString(R.string.name_exist_dialog_msg),
					Toast.LENGTH_SHORT).show();
		} else {
			// Add cell_id
			cellIds.add(String.valueOf(cellId));
			// items is cleared before refreshList, because refreshList appends and would otherwise
			// repeat every row.
			items.clear();
			refreshList();
		}
	}
	
	@Override
	public void onBackPressed() {
	    // saveAndFinish sets the result and calls finish() before the default back handling runs.
	    saveAndFinish();
	    super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Follow the sensor only if enabled, else stay in portrait
		if (prefs.getBoolean("orientationPref", false)) {
			// The orientation is chosen from the preference before any layout is set.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// set color theme
		if (prefs.getString("themeColorPref", "0").equals("0")) {
			// setTheme is called before setContentView so the inflated views pick up the theme.
			setTheme(R.style.CyanTheme);
		} else {
			setTheme(R.style.MagentaTheme);
		}
				
		setContentView(R.layout.cellid_listview);
		
		final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.cell_id);
        
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        
		// Both lists must exist before the adapter is built and before parseCellIds adds to
		// cellIds.
		items = new ArrayList();
		cellIds = new ArrayList();
		
		// get location info
		Intent i = getIntent();
		locationId = i.getStringExtra("location_id");
		locationName = i.getStringExtra("location_name");
		String cellIdsStr = i.getStringExtra("cell_id");

		Log.d("DEBUG", "CELL-ID:" + cellIdsStr);
 		
		// get our objects
		listView = (ListView) findViewById(android.R.id.list);
		// Binds "id" to text_id and "cell_id" to text_cell_id for each row.
		adapter = new SimpleAdapter(this, items, R.layout.cellid_crowview,
				new String[] { "id", "cell_id" }, new int[] { R.id.text_id,
						R.id.text_cell_id });
		adapter.setViewBinder(this);
		listView.setAdapter(adapter);
		
        // load the cell ids
        parseCellIds(cellIdsStr);
        // Builds the first rows from the parsed ids. items is still empty at this point, so
        // nothing is repeated.
        refreshList();
		
		listView
		.setOnItemClickListener(new CellIdItemClickListener(this));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.cellid_menu, menu);
	    return true;
	}
	

	@Override
	protected void onDestroy() {
		if (cellIds != null) {
			cellIds.clear();
			cellIds = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    	// Add opens the limit-checked options; home saves and returns just as back does.
	    	case R.id.action_add:
	    		showAddOptions();
	            return true;
	        case android.R.id.home:
	        	saveAndFinish();
	    		return true;
	        default:
	            // Every other menu item is consumed with no action.
	            return true;
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// Rows here hold only strings, so this returns false and SimpleAdapter's default text
		// binding fills the views.
		if ((view instanceof ImageView) & (data instanceof Bitmap)) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);
			return true;
		}

		return false;
	}
}
