/*
 * Lets the user choose which stored whitelist entries apply to one profile. onCreate sizes the
 * selections and contactIds arrays to the whitelist row count, then fills selections either all
 * true for a new profile or from the profile's stored rows. loadContacts builds one adapter row
 * per whitelist entry, with a photo, a name, a volume and vibrate summary, and a checkbox state.
 * Both arrays are indexed by cursor position, so the whitelist table and the profile's whitelist
 * rows must come back in the same order. On back, saveAndFinish writes each selection to
 * profile_whitelist and returns whether any entry is selected.
 */
package com.zennolin.ProfileScheduler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SelectWhitelistActivity extends android.support.v7.app.ActionBarActivity implements
		SimpleAdapter.ViewBinder {

	/**
	 * Opened in onCreate and closed in onDestroy; every load and save goes through it.
	 */
	private DbAdapter database;
	private SimpleAdapter adapter;
	private ArrayList items;
	private String profileName;
	/**
	 * Taken from the intent, and true when the extra is missing.
	 */
	private boolean isNew;
	/**
	 * The profile_whitelist row id at each whitelist position, which updateProfileWhitelist needs
	 * to address existing rows.
	 */
	private int[] contactIds;
	/**
	 * The checked state per whitelist position. The item, select-all and clear-all listeners
	 * receive this activity.
	 */
	boolean[] selections;
	private ListView listView;

	final void loadContacts() {

		// items is cleared so that a reload replaces the rows instead of adding to them.
		Cursor c = database.getAllRows("whitelist", true);

		items.clear();

		// contactPhoto is set for every row; a row with no contact info and a type other than 0
		// or 2 gets this default.
		Bitmap contactPhoto = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_thumbnail_contact);
        
        String contactUri = "";
        String contactId = "";
        int ringtoneVol = -1;
        int ringtoneVibrate = -1;
        int notifVol = -1;
        int notifVibrate = -1;
        int contactType = 0;
		
		// counter indexes selections in cursor order. Any exception in the loop, including an
		// index past selections.length, ends loading and keeps the rows built so far.
		int counter = 0;
		
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						HashMap<String, Object> map = new HashMap<String, Object>();
						
						String id = String.valueOf(c.getInt(c
								.getColumnIndex("_id")));
                        contactUri = c.getString(c
								.getColumnIndex("contact"));
                        contactId = c.getString(c
                                .getColumnIndex("display_name"));
                        contactType = c.getInt(c
                                .getColumnIndex("contact_type"));   
                        ringtoneVol = c.getInt(c
                                .getColumnIndex("ringtone_vol"));
                        ringtoneVibrate = c.getInt(c
                                .getColumnIndex("ringtone_vibrate"));
                        notifVol = c.getInt(c
                                .getColumnIndex("notif_vol"));
                        notifVibrate = c.getInt(c
                                .getColumnIndex("notif_vibrate"));                      
						
                        // A resolved contact overrides both the stored display_name and the
                        // fallback image.
                        ContactInfo contactInfo = ContactsHelper.getContactInfo(this, Uri.parse(contactUri));
                        
                        if (contactInfo != null) {
                        	contactPhoto = contactInfo.getPhoto();
                        	contactId = contactInfo.getName();
                        } else if (contactType == 0) {
							contactPhoto = BitmapFactory.decodeResource(
									getResources(), R.drawable.ic_thumbnail_unknown_contact);
                        } else if (contactType == 2) {
                        	contactPhoto = BitmapFactory.decodeResource(
									getResources(), R.drawable.ic_thumbnail_group_contact);
                        } else {
                        	contactPhoto = BitmapFactory.decodeResource(
									getResources(), R.drawable.ic_thumbnail_contact);
                        }
                        
                        String ringtoneVolStr = getString(R.string.state_on);
                        String notifVolStr = getString(R.string.state_on);
                        // A stored vibrate value of 0 reads as off; any other value reads as on.
                        String vibrateRingtoneStr = ringtoneVibrate == 0 ? getString(R.string.state_off) : getString(R.string.state_on);
                        String vibrateNotifStr = notifVibrate == 0 ? getString(R.string.state_off) : getString(R.string.state_on);

						// The audio manager supplies the live volume, shown in parentheses, when a
						// stored value is -1. For example, ringtoneVol -1 with ring volume 5 and
						// notifVol 3 gives "<label>: (5) | 3".
						AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        
                        // -1 means the current system volume is used
                        String volumeStr = getString(R.string.volume_pref) + ": "
                                + (ringtoneVol == -1 ? ("(" + audioMgr.getStreamVolume(AudioManager.STREAM_RING) + ")") : ringtoneVol)
                                + " | "
                                + (notifVol == -1 ? ("(" + audioMgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + ")") : notifVol);
                        
                        // For example, ringtone vibrate 0 and notification vibrate 1 give
                        // "<label>: off | on", using the localized on and off strings.
                        String vibrateStr = getString(R.string.vibrate_pref) + ": "
                                + vibrateRingtoneStr
                                + " | "
                                + vibrateNotifStr;
	
						map.put("id", id);
                        map.put("contact_uri", contactUri);
						map.put("contact_id", contactId);
                        map.put("volume_value", volumeStr);
                        map.put("vibrate_value", vibrateStr);
                        map.put("contact_picture", contactPhoto);
						// SimpleAdapter binds a Boolean to the row's checkbox, so the list shows
						// selections[counter].
						map.put("checkbox", selections[counter]);
						items.add(map);
						
						counter++;

					} while (c.moveToNext());
				}
			} catch (Exception err) {
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		// Runs even when the cursor is null or loading failed, so the list always reflects items.
		adapter.notifyDataSetChanged();
	}
	
	private void saveWhitelist() {
		
		// Walks the whitelist in the same order as loadContacts, so counter lines up with
		// selections and contactIds.
		Cursor wl = database.getAllRows("whitelist", true);
		
		if (wl != null) {
			try {
				if (wl.moveToFirst()) {
					
					int counter = 0;
					int key = -1;
					int rowOrder = -1;
					String contactId = "";
                    int contactType = 0;
					
					do {
						
						key = wl.getInt(wl.getColumnIndex("_id"));
						rowOrder = wl.getInt(wl.getColumnIndex("row_order"));
						contactId = wl.getString(wl.getColumnIndex("display_name"));
                        contactType = wl.getInt(wl
                                .getColumnIndex("contact_type"));

						//Check if whitelist rowId exists for profile
						int numRows = database.countByConditions("profile_whitelist", "whitelist_id", key, "profile", profileName);
						
						// An existing profile row is updated through its id in contactIds; a
						// missing one is inserted with the current selection.
						if (numRows > 0) {
							database.updateProfileWhitelist(contactIds[counter], key, profileName, contactId, selections[counter], rowOrder, contactType);
						} else {
							database.insertProfileWhitelist(key, profileName, contactId, selections[counter], rowOrder, contactType);
						}
						
						counter++; 
						
					} while(wl.moveToNext());
				}
			} catch(Exception e) {
				// An exception stops saving at the current row, and the finally block still closes
				// the cursor.
				return;
			} finally {
				if(wl != null) {
					wl.close();
				}
			}
		}
		
	}
	
	private void saveAndFinish() {
		
		// Saves first, then reports true if at least one entry is selected. No entries give false.
		saveWhitelist();
		boolean isWhitelist = false;
		
		for(boolean b : selections) {
			if(b) {
				isWhitelist = true;
				break;
			}
		}
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("profile_whitelist", isWhitelist);
		setResult(RESULT_OK, returnIntent);
		finish();
		
	}

	private void setupAdapter() {
		// The adapter is created only once. Its seven keys map in order to the seven row views.
		if (adapter == null) {
			adapter = new SimpleAdapter(this, items,
					R.layout.whitelist_select_crowview, new String[] {
							"id", "contact_uri", "contact_id", "volume_value", "vibrate_value", "contact_picture", "checkbox" },
					new int[] { R.id.text_id, R.id.text_contact_uri, R.id.text_contact,
								R.id.text_volume_value,
								R.id.text_vibrate_value,
								R.id.whitelist_contact, 
								R.id.checkbox });
		}

		// The binder supplies the contact bitmaps; text and checkboxes use SimpleAdapter's own
		// binding.
		adapter.setViewBinder(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onBackPressed() {
	    // The result is set and finish() is called before the default back handling runs.
	    saveAndFinish();
	    super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Follow the sensor only if enabled, else stay in portrait
		if (prefs.getBoolean("orientationPref", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// set color theme
		if (prefs.getString("themeColorPref", "0").equals("0")) {
			// The theme must be set before setContentView for the layout to use it.
			setTheme(R.style.CyanTheme);
		} else {
			setTheme(R.style.MagentaTheme);
		}
		
		setContentView(R.layout.whitelist_select_listview);

		items = new ArrayList();
		
		database = new DbAdapter(this);

		try {
			// A failure to open is ignored, and the queries below still go through database.
			database.open();
		} catch (SQLException e) {
		}

		listView = (ListView) findViewById(android.R.id.list);

		// Get profile details
		Intent intent = getIntent();
		profileName = intent.getStringExtra("profileName");
		isNew = intent.getBooleanExtra("isNew", true);
		
		// Both arrays are sized to the whitelist, and each position matches one whitelist row.
		int numRows = database.countRows("whitelist");
		selections = new boolean[numRows];
		contactIds = new int[numRows];

		int counter = 0;

		// A new profile starts with every whitelist entry selected.
		if (isNew) {
			for (int i = 0; i < selections.length; i++) {
				selections[i] = true;
			}
		} else {

			// An existing profile's rows fill the arrays in cursor order, and a nonzero "status"
			// means selected. Positions with no row keep false and 0.
			Cursor whitelist = database.getWhitelistForProfile(profileName);

			if (whitelist != null) {
				try {
					if (whitelist.moveToFirst()) {
						counter = 0;
						do {
							int id = whitelist.getInt(whitelist
									.getColumnIndex(("_id")));
							contactIds[counter] = id;
							selections[counter] = whitelist.getInt(whitelist.getColumnIndex("status")) != 0;
							
							Log.d("DEBUG", contactIds[counter] + " mSelect[counter]:" + selections[counter]);
							counter++;

						} while (whitelist.moveToNext());

					}

				} catch (Exception err) {
				} finally {
					if (whitelist != null) {
						whitelist.close();
					}
				}
			}
		}

		// The adapter must exist before loadContacts, which calls notifyDataSetChanged on it.
		setupAdapter();
		
		// With no whitelist entries, a toast explains this and the list stays empty.
		if (numRows == 0) {
			Toast.makeText(this, R.string.no_whitelist, Toast.LENGTH_LONG)
					.show();
		} else {
			loadContacts();
		}

		listView
				.setOnItemClickListener(new WhitelistToggleListener(this));
		
		// Show custom select all/clear all actionbar buttons
		LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with the action bar's themed context so the select-all and clear-all buttons
		// match the bar.
		View customNav = inflater.inflate(R.layout.actionbar_custom_view_select_clear, null);
		
		customNav.findViewById(R.id.actionbar_selectall).setOnClickListener(new SelectAllListener(this));
		customNav.findViewById(R.id.actionbar_clearall).setOnClickListener(new DeselectAllListener(this));
		
		final ActionBar actionBar = getSupportActionBar();
		// show the custom view only, hiding home and title
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		// The custom view is stretched to fill the whole bar.
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
	}

	@Override
	protected void onDestroy() {
		if (items != null) {
			items.clear();
			items = null;
		}
		if (database != null) {
			// Closes the database opened in onCreate and drops the reference.
			database.close();
			database = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// Only the contact bitmap goes to an ImageView here. Returning false leaves text and
		// checkboxes to the default binding.
		if ((view instanceof ImageView) & (data instanceof Bitmap)) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);
		} else {
			return false;
		}
		
		return true;
	}
}
