/*
 * Loads one kind of list item into a drag-and-drop list and writes the new order back as
 * row_order. The kind is profiles, rules, whitelist contacts or locations, chosen by the itemType
 * extra. onCreate opens DbAdapter, sets the title and calls loadItems, which builds one RuleItem
 * per table row and hands them to ItemListAdapter. The drop and drag listeners are attached only
 * when the list is a TouchListView. saveOrder runs from Back or the home button: it numbers the
 * adapter's items from 0 in their displayed order, stores each number, returns RESULT_OK and
 * finishes.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * An activity that displays a list of profiles, rules, whitelist entries or
 * locations so they can be rearranged by dragging. The new order is saved
 * to the database when leaving.
 */
public class RearrangeActivity extends android.support.v7.app.ActionBarActivity {

	/**
	 * 0 is profiles, 3 is scenario rules, 4 is whitelist and 5 is locations. loadItems and the
	 * title follow these values, and saveOrder treats every other value as locations.
	 */
	private int itemType = 0;
	private DbAdapter database;
	/**
	 * Read in onCreate before loadItems, which uses it as the blank color slot in every row.
	 */
	private int transparentColor;
	private String tableName = "";
	/**
	 * Both listeners are created with this activity, and onCreate attaches them when the list is a
	 * TouchListView.
	 */
	private DropListener dropListener = new RearrangeMoveListener(this);
	private DragListener dragListener = new DragHighlightListener(this);
	private ListView listView;

 static final Comparator rowComparator = new PriorityComparator();
	
	/**
	 * Each branch reads the table for itemType and builds RuleItems whose id is the row _id that
	 * saveOrder later updates. A type outside 0, 3, 4 and 5 leaves the list empty.
	 */
	private void loadItems() {


		// Array to hold RuleItem objects
        ArrayList rowValues = new ArrayList();

        if (itemType == 0) {
        	Cursor data = database.getAllRows("profiles", true);
        	if (data != null)
		    {
		        if (data.moveToFirst()) 
		        {
		        	do
			    	{
		        		int id = data.getInt(data.getColumnIndex("_id"));
			    		String name = data.getString(data.getColumnIndex("name"));
			    		int tempColor = data.getInt(data.getColumnIndex("color"));
			    		// A value of -1 means default, and the palette index is the id modulo the
			    		// palette length. For example, id 12 with 5 colors gives index 2.
			    		if (tempColor == -1)
				    	{
				    		// Use default color
					    	tempColor = BuildFlags.colorPalette[id % BuildFlags.colorPalette.length];
				    	}
				    	int iconIndex = data.getInt(data.getColumnIndex("icon"));
				    	// The stored icon must be a valid index into BuildFlags.listIcons.
				    	int iconResId = BuildFlags.listIcons[iconIndex];
				    	rowValues.add(new RuleItem(tempColor, iconResId, transparentColor, null, name, "", "", id, R.drawable.grabber));
			    	}
			    	while (data.moveToNext()); 
		        }
		        data.close();
		    }
		} else if (itemType == 3) {
			Cursor data = database.getAllRows("scenario", true);
	        
	        if (data != null)
		    {
		        if (data.moveToFirst()) 
		        {
		        	do
			    	{
		        		int id = data.getInt(data.getColumnIndex("_id"));
			    		
			    		String profile = data.getString(data.getColumnIndex("profile"));
			    		String label  = data.getString(data.getColumnIndex("scenario_label"));
			    		String scenarioName = data.getString(data.getColumnIndex("next_profile"));
			    		
			    		// An empty follow-up profile is shown as the normal label and also written
			    		// back to the row, so later loads see that label.
			    		if (scenarioName.equals(""))
			    		{
			    			scenarioName = getString(R.string.normal);
					    	database.updateScenarioColumn(data.getInt(data.getColumnIndex("_id")), "next_profile", scenarioName);

						}

			    		// The two special follow-ups show the remembered profile name in
			    		// parentheses, or nothing when none is stored. Any other name is appended
			    		// directly, so a rule for Work followed by Home reads "Work | Home".
			    		if (scenarioName.equals(getString(R.string.last_manual_trigger)))
			    		{
			    			scenarioName = getSharedPreferences("ACTIVE_PROFILE", 0).getString("manual_profile", "");
					    	if (!scenarioName.equals(""))
					    		scenarioName = " | " + "(" + scenarioName + ")";
			    		}
			    		else if (scenarioName.equals(getString(R.string.previous_profile)))
			    		{
			    			scenarioName = getSharedPreferences("ACTIVE_PROFILE", 0).getString("prevProfile", "");
					    	if (!scenarioName.equals(""))
					    		scenarioName = " | " + "(" + scenarioName + ")";
			    		}
			    		else
			    		{
			    			scenarioName = " | " + scenarioName;
			    		}
			    		
			    		
			    		// Falls back to the first palette color when no profile of that name is
			    		// found.
			    		int tempColor = BuildFlags.colorPalette[0];
			    		
			    		// Use the color of the rule's profile
						Cursor profileData = database.getProfileByName(profile);
						if (profileData != null) {
							if (profileData.moveToFirst()) {
								tempColor = profileData.getInt(profileData.getColumnIndex("color"));
								if (tempColor == -1)
								{
									// Use default color
									tempColor = BuildFlags.colorPalette[profileData.getInt(profileData.getColumnIndex("_id")) % BuildFlags.colorPalette.length];
								}
							}
							profileData.close();
						}

				    	rowValues.add(new RuleItem(tempColor, transparentColor, transparentColor, null, label, profile + scenarioName, buildRuleSummary(label), id, R.drawable.grabber));
			    	}
			    	while (data.moveToNext());
		        }
		        data.close();
		    }
		} else if (itemType == 4) {
			Cursor data = database.getAllRows("whitelist", true);
	        
			// Default thumbnail. Each row replaces it with the contact photo or a placeholder.
			Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_thumbnail_contact);
			
	        if (data != null)
		    {
		        if (data.moveToFirst()) 
		        {
		        	do
			    	{
		        		int id = data.getInt(data.getColumnIndex("_id"));
		        		String contactUri = data.getString(data.getColumnIndex("contact"));
		        		String displayName = data.getString(data.getColumnIndex("display_name"));
		        		int contactType = data.getInt(data.getColumnIndex("contact_type"));
		        		int ringtoneVolume = data.getInt(data.getColumnIndex("ringtone_vol"));
		        		int vibrateState = data.getInt(data.getColumnIndex("ringtone_vibrate"));
		        		int notifVolume = data.getInt(data.getColumnIndex("notif_vol"));
		        		int notifVibrate = data.getInt(data.getColumnIndex("notif_vibrate"));
		        		String ringtone = data.getString(data.getColumnIndex("ringtone"));

			    		// Live contact details override the stored name and thumbnail when the
			    		// contact URI still resolves.
			    		ContactInfo contactInfo = ContactsHelper.getContactInfo(this, Uri.parse(contactUri));
			    		if (contactInfo != null)
			    		{
				    		displayName = contactInfo.getName();
				    		bMap = contactInfo.getPhoto();
			    		}
			    		else
			    		{
			    			// No contact details found: use a placeholder for the contact type
			    			if (contactType == 0)
			    			{
			    				// Unknown caller
			    				bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_thumbnail_unknown_contact);
			    			}
			    			else if (contactType == 2)
			    			{
			    				// Group contact
			    				bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_thumbnail_group_contact);
			    			}
			    			else
			    			{
			    				bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_thumbnail_contact);
			    			}
			    		}
			    		
			    		String vibrateText = getString(R.string.state_on);
			    		String notifVibrateText = getString(R.string.state_on);
			    		
			    		if (vibrateState == 0)
			    			vibrateText = getString(R.string.state_off);
			    		else
			    			vibrateText = getString(R.string.state_on);
			    		
			    		if (notifVibrate == 0)
			    			notifVibrateText = getString(R.string.state_off);
			    		else
			    			notifVibrateText = getString(R.string.state_on);
			    		
			    		// Ringtone and notification values share one line: volumes 5 and 3 show as
			    		// the volume label followed by "5 | 3".
			    		String volume = getString(R.string.volume_pref) + ": " + String.valueOf(ringtoneVolume) + " | " + String.valueOf(notifVolume);
			    		String vibrate = getString(R.string.vibrate_pref) + ": " + vibrateText + " | " +  notifVibrateText;
			    		
			    		String description = volume + "   " + vibrate;
		        		
			    		// Load ringtone name
			    		String ringtoneName = getString(R.string.silent);
			    		// An empty ringtone means silent. A URI that yields no Ringtone makes
			    		// getTitle throw NullPointerException, and the row then shows the
			    		// default-ringtone label with silent in parentheses.
			    		if (!ringtone.equals(""))
			    		{
				    		try
				    		{
				        		Uri ringtoneUri = Uri.parse(ringtone); 
				    			Ringtone ringtoneTone = RingtoneManager.getRingtone(this, ringtoneUri);
				    			ringtoneName = ringtoneTone.getTitle(this);
				    		}
				    		catch (NullPointerException e)
				    		{
				    			ringtoneName =  getString(R.string.default_ringtone) + " (" + getString(R.string.silent) + ")";
				    		}
			    		}

				    	rowValues.add(new RuleItem(transparentColor, transparentColor, transparentColor, bMap, displayName, description, ringtoneName, id, R.drawable.grabber));
			    	}
			    	while (data.moveToNext());
		        }
		        data.close();
		    }
		} else if (itemType == 5) {
			Cursor data = database.getAllRows("locations", true);
	        
	        if (data != null)
		    {
		        try
				{
					if (data.moveToFirst()) 
					{
						do
						{
							int id = data.getInt(data.getColumnIndex("_id"));
							int locationType = data.getInt(data.getColumnIndex("location_type"));
							String locationName = data.getString(data.getColumnIndex("location_name"));
							String locationList = data.getString(data.getColumnIndex("location_list"));
							
						
							int icon = R.drawable.ic_list_celltower;
							// Type 1001 keeps the cell tower icon, and every other type uses the
							// map icon.
							if (locationType != 1001)
								icon = R.drawable.ic_list_map;
							
							// Locations have no stored color, so the palette entry comes from the
							// id alone.
							int tileIndex = id % BuildFlags.colorPalette.length;
							int tempColor = BuildFlags.colorPalette[tileIndex];

							String locationPrefix= ProfileUtils.joinFirstParts(locationList, "|",3);
						
							rowValues.add(new RuleItem(tempColor, icon, transparentColor, null, locationName, locationPrefix, "", id, R.drawable.grabber));
						}
						while (data.moveToNext());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		        finally {
		        	data.close();
		        }
		    }
		}
        
        //Set list adapter and pass ArrayList rowValues
		setListAdapter(new ItemListAdapter(this,R.layout.listview_item_row, rowValues,Color.parseColor("#FFFFFF")));
	}
	
	/**
	 * Writes each item's position as its row_order, so items with ids 4, 2 and 9 in that on-screen
	 * order get 0, 1 and 2. It then returns RESULT_OK and finishes.
	 */
	private void saveOrder() {
		ArrayList list = ((ItemListAdapter)getListAdapter()).getItems();
		
		if (itemType == 0)
		{
			tableName = "profiles";
		}
		else if (itemType == 3)
		{
			tableName = "scenario";
		}
		else if (itemType == 4)
		{
			tableName = "whitelist";
		}
		else
		{
			tableName = "locations";
		}

		int i = 0;
		for (RuleItem row : (ArrayList<RuleItem>)list) {

			database.updateIntField(tableName, row.id, "row_order", i);

			i++;

		}
		
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
	
	
	/**
	 * A reusable method to set the ListAdapter
	 */
	protected void setListAdapter(ListAdapter adapter) {
	  getListView().setAdapter(adapter);
	}
	
	/**
	 * A reusable method to return the listAdapter or HeaderViewListAdapter if headers were used.
	 */
	protected ListAdapter getListAdapter () {
	    ListAdapter adapter = getListView().getAdapter();
	    // Unwraps HeaderViewListAdapter so saveOrder's cast to ItemListAdapter also works when
	    // headers or footers were added.
	    if (adapter instanceof HeaderViewListAdapter) {
	        return ((HeaderViewListAdapter)adapter).getWrappedAdapter();
	    } else {
	        return adapter;
	    }
	}

	protected ListView getListView() {
		// Looked up once and then cached.
		if(listView == null) {
			listView = (ListView)findViewById(android.R.id.list);
		}
		return listView;
	}
	
	/**
	* @return the scheduler and rule types of the given label, separated by " | "
	*/
	public String buildRuleSummary(String label) {
		
		// Starts with the scheduler label when any schedulers row shares the label, then appends
		// the type name of each matching rule from ruleListArray, joined by " | ". A label with
		// one scheduler and rules of types 2 and 0 gives the scheduler label, item 2 and item 0 in
		// that order. With neither, the result is empty.
		String summaryText = "";
		String[] actions = getResources().getStringArray(R.array.ruleListArray);
		
		if (database.countWhereEquals("schedulers", "label", label) > 0)
			summaryText += getString(R.string.scheduler);
		
		Cursor data = database.getRowsByColumn("rules", "label", label);
	    
		if (data != null)
	    {
	        
			if (data.moveToFirst()) 
	        {
				do
		    	{
					int ruleType = data.getInt(data.getColumnIndex("rule_type"));
					if (!summaryText.equals(""))
						summaryText += " | ";
					// rule_type must be a valid index into ruleListArray.
					summaryText += actions[ruleType];
					
				}
		    	while (data.moveToNext());
	        }


	        data.close();
	    }
		
		
		return summaryText;
		
	}
	
	
	@Override
	public void onBackPressed() {
		// Saves before the default Back handling, so the new order is stored.
		saveOrder();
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
        
        setContentView(R.layout.priority_listview);

        Intent intent = getIntent();
        itemType = intent.getIntExtra("itemType", 0);
        
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled( true);

        // Titles follow the same itemType values as loadItems, and any other value is titled as
        // locations.
        if (itemType == 0)
        	actionBar.setTitle( R.string.profile);
        else if (itemType == 3)
        	actionBar.setTitle( R.string.rules);
        else if (itemType == 4)
        	actionBar.setTitle( R.string.whitelist);
        else
        	actionBar.setTitle( R.string.locations);
        
        database = new DbAdapter(this);
        try {
			database.open();
		} catch (SQLException e) {
		}
        transparentColor = getResources().getColor(R.color.transparent);
        // Runs after transparentColor is read, because every RuleItem uses it.
        loadItems();
        
        ListView list = getListView();
        // When the layout does not supply a TouchListView, no drop or drag listener is attached.
        if(list instanceof TouchListView)
        {
            TouchListView touchList = (TouchListView)list; 
            touchList.setDropListener(dropListener);
            touchList.setDragListener(dragListener);
        }
        
    }
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (database != null)
		{
			// Set to null after closing so no later call reuses the closed adapter.
			database.close();
			database = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	 
//Handle presses on the action bar items
 switch (item.getItemId()) {
     case android.R.id.home:

     	// Home saves and leaves the same way as Back. Every item is reported as handled.
     	saveOrder();
         return true;
     default:
         return true;
 }
}
    
}
