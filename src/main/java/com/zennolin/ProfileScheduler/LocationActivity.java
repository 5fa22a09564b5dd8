/*
 * Lists the rows of the "locations" table and lets the user add, rename, delete, rearrange and
 * open them in a map or cell-ID screen. onCreate opens the DbAdapter, wraps the locationItems list
 * in a SimpleAdapter whose ViewBinder is this activity, and calls loadLocations, which refills
 * that list from the database and notifies the adapter. selectItem stores the chosen row in the
 * selected* fields, and showDeleteDialog reads selectedName from them. Screens started with
 * request codes 1 and 2 cause a reload in onActivityResult when they return RESULT_OK.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zennolin.ProfileSchedulerPlus.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationActivity extends android.support.v7.app.ActionBarActivity implements SimpleAdapter.ViewBinder {
	
	  //Fields
	  private ArrayList locationItems;
	  private ListView listView;
	  /**
	   * Static, so it holds the adapter built by whichever instance last ran onCreate, bound to
	   * that instance's locationItems.
	   */
	  static SimpleAdapter adapter; 
	  DbAdapter database;
	  /**
	   * The selected* fields are filled by selectItem from the tapped row and stay set until the
	   * next selection.
	   */
	  String selectedId;
	  String selectedName;
	  String selectedLocationList;
	  /**
	   * Parsed location_type of the selected row, or 1000 when that string is empty.
	   */
	  int selectedType;
	  /**
	   * Set to true only by checkGooglePlayServices on success; nothing in this class sets it back
	   * to false.
	   */
	  boolean googlePlayReady;
	  boolean searching;
	  private com.google.ads.AdView adView;   
	    
	  android.support.v7.view.ActionMode actionMode;


	    /**
	     * Reads the row map that loadLocations stored at this position. The list string is fetched
	     * again from the database by name, not taken from the map. Example: type "1001" gives
	     * selectedType 1001, and "" gives 1000. loadLocations always stores String.valueOf of an
	     * int, so parseInt succeeds for its rows.
	     */
	    void selectItem(AdapterView<?> listView, int position) {
	    	HashMap<?,?> selectedItem = (HashMap<?,?>) listView.getItemAtPosition(position);
	    	selectedId      = (String) selectedItem.get("id");
	    	String locType =  (String) selectedItem.get("location_type");
	    	selectedName    = (String) selectedItem.get("location_name");
	    	selectedLocationList = queryLocationList(selectedName); 
	    	selectedType = !locType.equals("") ? Integer.parseInt(locType) : 1000;
	    				
	    }
	    
   
		/**
		 * Drops everything up to and including the first colon. For example, "abc:1,2" passes
		 * "1,2", and a string without a colon passes whole. Request code 1 makes an OK result
		 * reload the list.
		 */
		final void startShowMap(String locationId, String locationName, String locationCoordinates){
			Intent intent = new Intent(this, ShowMap.class);
      	  	int startAt =(locationCoordinates.contains(":")) ?  locationCoordinates.indexOf(":")+1 : 0;
   			intent.putExtra("location_id", locationId); 
   			intent.putExtra("location_name", locationName); 
   			intent.putExtra("location_coordinate", locationCoordinates.substring(startAt));
   			startActivityForResult(intent, 1); 
		}
		
		
	    /**
	     * locationId must be a decimal integer string, as loadLocations stores it, or parseInt
	     * throws. The in-use check uses selectedName rather than locationId, so selectItem must
	     * already have run for the same row.
	     */
	    final void showDeleteDialog(final String locationId){
	    	final int lid = Integer.parseInt(locationId);
		    AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		    // When hasRuleForLocation matches, OK goes to LocationInUseOkListener instead of
		    // deleting. Both branches show the same title and message.
		    if(hasRuleForLocation(selectedName)){
			    builder.setTitle(getString(R.string.delete_location_dialog_title)); 
				builder.setMessage(getString(R.string.confirm_delete_location_msg))
			    .setCancelable(false)
			    .setPositiveButton(getString(R.string.ok), new LocationInUseOkListener(this))
			    .setNegativeButton(getString(R.string.cancel), new LocationInUseCancelListener(this));
		    }else{
			    builder.setTitle(getString(R.string.delete_location_dialog_title)); 
				builder.setMessage(getString(R.string.confirm_delete_location_msg))
			    .setCancelable(false)
			    .setPositiveButton(getString(R.string.ok), new LocationDeleteClickListener(this,lid))
			    .setNegativeButton(getString(R.string.cancel), new LocationDeleteCancelListener(this));
			}
				   
			builder.show();
		 
		}
		
		
		/**
		 * Applies the same colon stripping as startShowMap but sends the result as "cell_id" and
		 * builds the intent from the application context. Request code 1 reloads the list on OK.
		 */
		final void startCellIdSelect(String locationId, String locationName, String locationCoordinates){
			Intent intent = new Intent(getApplicationContext(), SelectCellIdActivity.class);
      	  	int startAt =(locationCoordinates.contains(":")) ?  locationCoordinates.indexOf(":")+1 : 0;
   			intent.putExtra("location_id", locationId); 
   			intent.putExtra("location_name", locationName); 
   			intent.putExtra("cell_id", locationCoordinates.substring(startAt));
   			startActivityForResult(intent, 1);  
			
		}
		
	    
	    
	    /**
	     * The listener gets the tapped index (0 for map, 1 for cell ID) together with the pending
	     * name.
	     */
	    final void showLocationTypeDialog(final String locationName){

	    	final CharSequence[] options = {getString(R.string.map), getString(R.string.cell_id)};	    
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.location_title); 	
			builder.setItems(options, new LocationCreateClickListener(this, locationName));
			builder.show(); 
    
			
		}
		
		
		/**
		 * Returns location_list from the first row whose name matches, so with duplicate names
		 * only that first row counts. A null cursor, no match or any exception gives "". The
		 * cursor is closed in every case.
		 */
		private String queryLocationList(String location_name){
			String locationList ="";
			Cursor cursor = database.getRowsByColumn("locations", "location_name", location_name);
			if(cursor != null){
				try{
					if(cursor.moveToFirst()){
						locationList = cursor.getString(cursor.getColumnIndex("location_list"));
					}
				}catch(Exception e){
				}finally{
					cursor.close();
				}
			}
			return locationList;
		}
	    
	    
	    /**
	     * Scans every type-8 rule and stops at the first whose rule_condition1 exactly equals
	     * "location_store:" plus the argument. Any exception, such as a null condition, counts as
	     * no rule.
	     */
	    private boolean hasRuleForLocation(String locationName){
	    	boolean locationHasRule = false;
			Cursor cursor = database.getRulesByType(8);
			if(cursor != null){
				try{
					if(cursor.moveToFirst()){
						do{
							String condition = cursor.getString(cursor.getColumnIndex("rule_condition1"));
							if(condition.equals("location_store:" + locationName)){
								locationHasRule = true;
								break;
							}
						}while (cursor.moveToNext()); 
					}
				}catch(Exception e){
				}finally{
					cursor.close();
				}
			}
	    	return locationHasRule; 
	    }


	    /**
	     * Uses reflection to set the ViewConfiguration field so the framework treats the device as
	     * having no hardware menu key, which makes the action bar show its overflow menu.
	     * getDeclaredField throws instead of returning null, so a missing field ends in the catch,
	     * which only prints the trace.
	     */
	    private void disablePermanentMenuKey(){
	        try {
	            ViewConfiguration config = ViewConfiguration.get(this);
	            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	            if(menuKeyField != null){
	                menuKeyField.setAccessible(true);
	                menuKeyField.setBoolean(config, false);
	            }
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	    } 


	    /**
	     * Appends a banner as the last child of main_layout and issues a single load request.
	     * onCreate calls this only when ProEdition is false.
	     */
	    private void setupAds(){
		   	adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "YOUR_AD_UNIT_ID");
		   	LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		   	layout.addView(adView);
		   	AdRequest adRequest = new AdRequest();
		   	adView.loadAd(adRequest);
	    }

	    
	    /**
	     * Returns the googlePlayReady field, not just this call's status, so a success from an
	     * earlier call stays true. When the library reports a problem, it shows its error dialog
	     * with request code 3. An exception while showing that dialog is only logged.
	     */
	    final boolean checkGooglePlayServices(){
	       	int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    	try{
		       	if(status != ConnectionResult.SUCCESS){
		       	    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 3, new LocationCancelListener(this));
		       	    errorDialog.show();
		       	}else{
		       		googlePlayReady = true;
		       	}
	    	}catch(Exception e){
       		Log.e("Error: GooglePlayServiceUtil: ", "" + e);
	    	}
	       return googlePlayReady;  
	    }
	   
	  
	   /**
	    * The list is cleared before reading, so a null cursor leaves it empty and an exception
	    * partway through leaves only the rows read so far. The adapter is notified either way. Row
	    * colors cycle through the palette by id: id 7 with 5 palette colors gives index 2. Type
	    * 1001 gets the cell-tower icon and every other type gets the map icon.
	    */
	   final void loadLocations(){
			Cursor cursor = database.getAllRows("locations", true); 
			locationItems.clear(); 
			if(cursor != null){
				try{
					if(cursor.moveToFirst()){
						 do{
						        Map<String,Object> item = new HashMap<String,Object>();
						     
						    	 int lid =  cursor.getInt(cursor.getColumnIndex("_id"));
						    	 
						        String id =  String.valueOf(lid);
						        
						        int locationType = cursor.getInt(cursor.getColumnIndex("location_type"));
						        
						        int colorIndex = lid % BuildFlags.colorPalette.length;
						        int color = BuildFlags.colorPalette[colorIndex];

						        String name =  cursor.getString(cursor.getColumnIndex("location_name"));
						        String locations =  cursor.getString(cursor.getColumnIndex("location_list"));
   							    // The raw list is passed through joinFirstParts with separator "|"
   							    // and 3 before it is shown in the row.
   							    locations = ProfileUtils.joinFirstParts(locations, "|", 3);

						        int iconId = R.drawable.ic_list_map;
						        if(locationType == 1001){
									iconId = R.drawable.ic_list_celltower;  							
						        }
						    	// The IntPair carries icon and background resources for the
						    	// ImageButton branch of setViewValue.
						    	IntPair icon = new IntPair(iconId, android.R.color.transparent);						        
						    
						        item.put("color", color);
						        item.put("id", id);
						        item.put("location_type", String.valueOf(locationType));
						        item.put("location_name", name);
						        item.put("locations", String.valueOf(locations)); 
						        item.put("icon", icon); 
						       
						        locationItems.add(item);

						 }while(cursor.moveToNext());
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					cursor.close();
				}
			}
			
			adapter.notifyDataSetChanged();		
   }

	   
	  /**
	   * itemType 5 tells RearrangeActivity what to reorder. Request code 2 reloads the list on OK.
	   * An empty table shows a toast instead of opening the screen.
	   */
	  private void rearrangeLocations(){
		   if(database.countRows("locations") == 0){
			  Toast.makeText(LocationActivity.this, getString(R.string.nothing_rearrange),Toast.LENGTH_SHORT).show();
		    }else{
			  Intent intent = new Intent(this, RearrangeActivity.class);
			  intent.putExtra("itemType", 5);
			  startActivityForResult(intent, 2);
		    }
	  }
	  
	  
	  private void openCellIdRecorder(){
			Intent intent = new Intent(this, CellIdRecorderActivity.class);
			startActivityForResult(intent, 1);
	  }
	   
	   
	  /**
	   * The input is capped at 18 characters. When renaming, oldName must be non-null; it is
	   * pre-filled and the cursor is placed at its end. LocationNameInputListener does the saving
	   * with isNew, id and oldName.
	   */
	  protected void showNameDialog(final boolean isNew, final int id, final String oldName){
		  
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		  final EditText input = new EditText(this);
		  input.setFilters(new InputFilter[] {
		                  new InputFilter.LengthFilter(18)  });
		  if(!isNew){
				input.setText(oldName);
				input.setSelection(oldName.length());	
				
			}
		  builder.setTitle(getString(R.string.location_name));
		  builder.setView(input);
		  builder.setPositiveButton(R.string.ok, new LocationNameInputListener(this, input, isNew, id, oldName));
		  builder.setNegativeButton(R.string.cancel, new LocationNameCancelListener(this));
		  builder.show();
		  
	  }
	   

		protected void showAddDialog(){
			// With ProEdition false, the user sees the purchase prompt instead of the
			// name dialog.
			if(!BuildFlags.ProEdition){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.location_title));
				builder.setMessage(R.string.location_limit_msg)
			    	   .setCancelable(true)
			    	   .setPositiveButton(getString(R.string.buy), new BuyClickListener(this))
			    	   .setNegativeButton(getString(R.string.no_thanks), new LocationLimitNoThanksListener(this)); 


				builder.show();
			}else{
				// A new location is requested with id 0 and an empty old name.
				showNameDialog(true,0,"");
			}
		}
	  
	  
	  @Override 
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled result leaves the list as it is.
			if (resultCode == RESULT_OK){				
				  // Both known request codes reload the list, and other codes are ignored.
				  switch(requestCode) {
				  case(1):
					 	loadLocations();			
					 	break;
				  case(2):
					 	loadLocations();			
					 	break;
					        
				  default:
					;
				  }
			}
		
	  }

	    
	   
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
			// The orientation is requested before setContentView, so the layout is built under the
			// chosen orientation.
			super.onCreate(savedInstanceState);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			if(prefs.getBoolean("orientationPref", false)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			setContentView(R.layout.location_listview);
			disablePermanentMenuKey();
			
		  	ActionBar actionBar = getSupportActionBar(); 
			actionBar.setDisplayHomeAsUpEnabled(true);  
			actionBar.setTitle(R.string.locations);  
			actionBar.setDisplayShowTitleEnabled(true);  
			actionBar.setDisplayShowHomeEnabled(true);
			
			locationItems = new ArrayList();
				  
			//Init DB
			database = new DbAdapter(this);  
			// An SQLException from open is swallowed, and startup continues.
			try{
				database.open();  
			}catch(SQLException e){
			} 
			
			listView = (ListView)findViewById(android.R.id.list);
			
			// Create an empty adapter we will use to display the loaded data.
			adapter = new SimpleAdapter(this, locationItems,
	    		R.layout.location_crowview,
				new String[]{"color", "id", "location_type", "location_name", "locations", "icon"},
				new int[]{R.id.color,R.id.text_id,R.id.text_type,R.id.text_name,R.id.text_locations,R.id.icon});
  
			// Setting the binder before rows are bound lets setViewValue handle the Integer color
			// and IntPair icon values, which SimpleAdapter cannot show on its own.
			adapter.setViewBinder(this);
			listView.setAdapter(adapter);  
			
			// This call must come after the adapter is created, because loadLocations calls
			// notifyDataSetChanged on it.
			loadLocations();

			listView.setOnItemClickListener(new LocationItemClickListener(this));
		    listView.setOnItemLongClickListener(new LocationItemLongClickListener(this));
		    
		    // Ads are added only when ProEdition is false.
		    if(!BuildFlags.ProEdition){
		       setupAds();
		    }
			
	  }

	  
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	
			// Inflate the menu items for use in the action bar
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.location_menu, menu);
			
			
			MenuItem recorderItem = menu.findItem(R.id.action_recorder);
			// The recorder entry is shown only when BuildFlags.autoRestore is true.
			recorderItem.setVisible(BuildFlags.autoRestore);
			
			return true;
	  }

	  @Override
	  protected void onDestroy(){  
			// The list is cleared, the database closed and the ad view destroyed before
			// super.onDestroy runs.
			if(locationItems != null){
				locationItems.clear();
			}
		     
		    if(database!=null){
				database.close(); 
			}

		    if (adView != null) {
		        adView.removeAllViews();
		        adView.destroy();
		    }

		    super.onDestroy();
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {

			case android.R.id.home:
				finish(); 
				return true;
			case R.id.action_add:
				showAddDialog();
				return true;
			case R.id.action_recorder:
				openCellIdRecorder();
				return true;
			case R.id.action_rearrange:
				rearrangeLocations();
				return true;
			// Unknown items also return true and are treated as handled.
			default:
				return true;
			}

	  }
	  
	  
	  @Override
		protected void onResume(){
		    super.onResume();

	  }

		     
	/**
	 * The order of the checks matters because ImageButton is a subclass of ImageView. IntPair data
	 * is tested before Integer, and an Integer on an ImageView becomes its background color.
	 * Returning false lets SimpleAdapter apply its default binding, for example plain strings into
	 * the TextViews for id, type, name and locations.
	 */
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean retval = true;

		if ((view instanceof ImageView) & (data instanceof Bitmap)) {
		    ImageView iv = (ImageView) view;
		    Bitmap bm = (Bitmap) data;
		    iv.setImageBitmap(bm);
		}else if((view instanceof ImageButton) && data instanceof IntPair){
		    ImageButton ib = (ImageButton) view;
		    IntPair ipair = (IntPair) data;  					    
		    ib.setBackgroundResource(ipair.second); 	
		    ib.setImageResource(ipair.first);
		    ib.setClickable(false);
		    ib.setFocusable(false);
		    ib.setFocusableInTouchMode(false); 
		}else if ((view instanceof ImageView) && data instanceof Integer) {
		    ImageView iv = (ImageView) view;
		    int color = (Integer) data;
		    iv.setBackgroundColor(color); 
		}else{
		    retval = false;
		}

		return retval;
	}

}
