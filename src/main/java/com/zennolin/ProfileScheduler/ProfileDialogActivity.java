/*
 * Shows the saved profiles in a dimmed, dialog-sized window and applies a chosen profile, either
 * straight away or for a limited time. onCreate reads the launch extras and builds the list.
 * loadProfiles fills it from the profiles table and marks the active profile with a lock, timer or
 * plain status icon, and setViewValue binds each row's color, icon and bitmap. The timer path runs
 * from showTimerDialog to a preset, the custom TimePicker dialog or an end-time picker, and ends
 * in applyChosenDuration, which turns the choice into milliseconds and calls applyProfile.
 * applyProfile restarts ProfileTimer, records the lock flag in the ACTIVE_PROFILE preferences,
 * asks ProfileUpdater to activate the profile and closes the activity.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog-styled activity that lists the profiles so one can be applied,
 * either locked or with a timer.
 */
public class ProfileDialogActivity extends android.support.v7.app.ActionBarActivity implements SimpleAdapter.ViewBinder
{	

	private ListView listView;
	SimpleAdapter adapter;
	/**
	 * Row maps read by the SimpleAdapter, each holding the keys profile_color, profile_icon,
	 * profile and status_icon. The adapter keeps this same list, so loadProfiles refills it in
	 * place instead of replacing it.
	 */
	private ArrayList profiles;
	private DbAdapter database;
	android.support.v7.view.ActionMode actionMode;
	String selectedProfile;
	private String profileName;
	/**
	 * Name of the profile that was active when the timer dialog opened, read from ACTIVE_PROFILE
	 * and passed to ProfileTimer.start together with the new profile.
	 */
	private String activeProfileName;
	
	// Begin Code for Timer mode-------------
	int selectType;
	boolean quickAction;
	boolean is24Hour;
	int selectedIndex;
	/**
	 * Holds the chosen end time as HH:MM. applyChosenDuration parses characters 0-2 and 3-5, and
	 * applyProfile shows the text in brackets in the status when it is not empty.
	 */
	String durationText = "";
	
	/**
	 * Duration picked in the custom dialog. setDurationFromPicker keeps it current, and it is
	 * reset to 0 each time that dialog opens.
	 */
	private int durationMillis = 0;
	
	/**
	 * 0 is plain, 1 is timer and 2 is locked, and the value picks the status icon in loadProfiles.
	 * Because it is static it outlives the activity: onCreate only raises it to 1 or 2, while
	 * applyProfile sets all three values.
	 */
	private static int lockState = 0;
	
	private TimePickerDialog.OnTimeSetListener endTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() { 
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                durationText = String.format("%02d:%02d", hourOfDay, minute);
                // The end time is only known inside this callback, so the duration is applied from
                // here.
                applyChosenDuration();
            }
        };
        
        private TimePicker.OnTimeChangedListener timePickerListener =
            new TimePicker.OnTimeChangedListener() { 
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    setDurationFromPicker(view, hourOfDay, minute);
                }
        };
        
        // Ignores changes while the hour is being corrected
        private TimePicker.OnTimeChangedListener hourChangedListener =
            new TimePicker.OnTimeChangedListener() { 
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    return;
                }
        };
    
    /**
     * Treats the picker as an hours-and-minutes duration capped at 11 hours. Hours 1 to 10 pass
     * through, 11 and 12 become 11, and 0 or 13 and above become 0. For example, 2 h 30 min gives
     * 2*3600000 + 30*60000 = 9,000,000 ms.
     */
    void setDurationFromPicker(TimePicker view, int hourOfDay, int minute) {
		int hours = 0;
    	if((hourOfDay <= 12) && (hourOfDay > 0)) {
    		if(hourOfDay < 11)
    			hours = hourOfDay;
    		else
    			hours = 11;
    	}
		durationMillis = hours * 3600000 + minute * 60000;
		Log.d("DEBUG", "Duration:" + String.valueOf(durationMillis));
		// Setting the hour fires the change listener again. Swapping in the no-op listener around
		// setCurrentHour stops that re-entry, and the real listener is restored afterwards.
		view.setOnTimeChangedListener(hourChangedListener);
		view.setCurrentHour(hours);
		view.setOnTimeChangedListener(timePickerListener);
	}
    
	protected void showTimerDialog(String profile) {
		
		profileName = profile;
		activeProfileName = getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", "");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			    // Preselects the first entry. Any choice is handled by TimerClickListener.
			    builder.setSingleChoiceItems(R.array.entries_timer, 0, new TimerClickListener());
		
		builder.setTitle(getString(R.string.timer_dialog_title));
		builder.show();
	}
	
	/**
	 * Item indexes must match R.array.entries_timer. The presets come first, in the same order as
	 * BuildFlags.durations, followed by "custom" and then "end time".
	 */
	class TimerClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			// Kept in the field because applyChosenDuration reads selectedIndex later, after any
			// follow-up dialog closes.
			selectedIndex = item;
				
			if (selectedIndex == BuildFlags.durations.length)
			{
				showCustomTimerDialog();
			}
			else if (selectedIndex == BuildFlags.durations.length + 1)
			{
				showEndTimePicker();
			}
			else
			{
				applyChosenDuration();
			}
			
			dialog.dismiss();
		}
	}
	
	
	/**
	 * Opens at the current time of day, in the 24-hour mode read in onCreate.
	 */
	final void showEndTimePicker()
	{
		Calendar cal = Calendar.getInstance();
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentMinute = cal.get(Calendar.MINUTE);
		TimePickerDialog dialog = new TimePickerDialog(this, endTimeSetListener,
				currentHour, currentMinute, is24Hour);
		dialog.setTitle(getString(R.string.scheduler_end_time));
		dialog.show();
	}
	
	/**
	 * Converts selectedIndex into milliseconds. The custom index uses durationMillis, the end-time
	 * index measures until the next occurrence of durationText, and any other index takes
	 * BuildFlags.durations seconds times 1000. A result of 0 or less applies nothing, and the
	 * activity finishes either way.
	 */
	final void applyChosenDuration()
	{
		int millis = 0;
		
		if (selectedIndex == BuildFlags.durations.length)
		{
			millis = durationMillis;
		}
		else
		{
			if (selectedIndex == BuildFlags.durations.length+1)
			{
				// End time
								
				int endHour = Integer.parseInt(durationText.substring(0, 2));
			    int endMin = Integer.parseInt(durationText.substring(3, 5));
				Calendar currentTime = Calendar.getInstance();

			    Calendar futureTime = Calendar.getInstance();
			    futureTime.set(Calendar.HOUR_OF_DAY, endHour);
			    futureTime.set(Calendar.MINUTE, endMin);
			    futureTime.set(Calendar.SECOND, 0);
			    futureTime.set(Calendar.MILLISECOND, 0);

			    // An end time earlier than now means tomorrow. At 22:00 with an end of 06:30 the
			    // target moves a day ahead, giving 8.5 h = 30,600,000 ms. At 10:00:30 with an end
			    // of 10:00 it also moves a full day, because the target's seconds were zeroed.
			    if (currentTime.after(futureTime))
			    {
			        futureTime.add(Calendar.DAY_OF_YEAR, 1);
			    }
			    
			    // The gap is at most one day (86,400,000 ms), so the int cast cannot overflow.
			    millis = (int)(futureTime.getTimeInMillis() - currentTime.getTimeInMillis());
				
			}
			else
			{
				// Set duration from preset array
				int duration = BuildFlags.durations[selectedIndex];
				millis = duration*1000;
			}
		}
		
		if (millis > 0)
		{
			applyProfile(profileName, millis, false);
		}
		
		finish();
	}
	
	public void showCustomTimerDialog() {
		// Starting from zero means a Set press without moving the picker applies nothing and just
		// closes.
		durationMillis = 0;
		LayoutInflater inflater = (LayoutInflater)this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		View layout = inflater.inflate(R.layout.timerpicker_dialog,	(ViewGroup) findViewById(R.id.layout_timerpicker));
		
		TimePicker picker = (TimePicker)layout.findViewById(R.id.timerpicker);
		// Stops the picker's inner fields from taking focus.
		picker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    	picker.setIs24HourView(true);
    	picker.setCurrentMinute(0);
    	picker.setCurrentHour(0);
    	// Attached only after the initial values are set, so only user changes update
    	// durationMillis.
    	picker.setOnTimeChangedListener(timePickerListener);
		
		// build the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		
		
		builder.setTitle(getString(R.string.custom_timer_dialog_title));
		
		builder.setPositiveButton(getString(R.string.set_button), new ApplyClickListener());
		builder.setNegativeButton(getString(R.string.cancel), new ExitClickListener());
		
		builder.show();		
	}
	
	class ApplyClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			applyChosenDuration();
			dialog.dismiss();
		}
	}
	
	class ExitClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			finish();
			dialog.dismiss();
		}
	}
    
    /**
     * A millis of 0 or less applies the profile at once with no timer, and a positive value starts
     * ProfileTimer for that span. A running timer is first cancelled in both ProfileTimer and
     * ProfileUpdater, so the new call replaces it. The lock flag is committed to ACTIVE_PROFILE
     * before activateProfile runs, and the activity finishes at the end.
     */
    void applyProfile(String profile, int millis, boolean lock)
    {
    	
    	ProfileUpdater profileUpdater = ProfileUpdater.getInstance(this);
    
		// Cancel any running timer before applying the profile
		ProfileTimer timerInstance = ProfileTimer.getInstance(this);
		if (timerInstance.isRunning())
		{
			timerInstance.cancel();
			profileUpdater.cancelTimer(); 
		}
		
		
    	Calendar endTime;
    	boolean applyNow = false;
    	if (millis > 0)
    	{
    		// getCalendarOffset turns the span into an absolute end time. The timer also receives
    		// the label text, the new profile and the profile active before it.
    		endTime = timerInstance.getCalendarOffset(millis);
    		timerInstance.start(endTime.getTimeInMillis(), durationText, profileName, activeProfileName);
    	}
    	else
    	{
    		// Activate now
    		applyNow = true;
    	}
    	
    	SharedPreferences sharedPreferences = getSharedPreferences("ACTIVE_PROFILE", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
    	if (lock)
    	{
    		editor.putBoolean("lock_profile", true);
    		editor.commit();
    		lockState = 2;
			profileUpdater.activateProfile(profile, "", getString(R.string.locked_status), -1, "",
					applyNow, true);
    	}
    	else
    	{
    		editor.putBoolean("lock_profile", false);
    		editor.commit();
    		if (timerInstance.isRunning())
    		{
    			lockState = 1;
    			
    			if (durationText.equals(""))
    			{
    				//profileName (timer)
	    			profileUpdater.activateProfile(profile, "", getString(R.string.timer), -1, "",
							applyNow, true);
    			}
    			else
    			{
    				//profileName (timer) [durationText]
					profileUpdater.activateProfile(profile, "", getString(R.string.timer), -1, "[" + durationText + "]",
							applyNow, true);
    			}
    		}
    		else
    		{
    			lockState = 0;
				profileUpdater.activateProfile(profile, "", "", -1, "",
						applyNow, true);
    		}
    	}
    	
    	profileUpdater.resetInstance();
    	
    	finish();
    }
    
	
	//End Code for Timer mode----------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	if (prefs.getBoolean("orientationPref", false))
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	
	    	String value = prefs.getString("themeColorPref", "0");
	    	// Set before setContentView, so both the inflated layout and the theme attributes
	    	// resolved in loadProfiles use the chosen theme.
	    	if (value.equals("0"))
	    		setTheme(R.style.CyanTheme);
	    	else
	    		setTheme(R.style.MagentaTheme);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
			     WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			int height=0;
			int width=0;
			Point size = new Point();
			Display display = getWindowManager().getDefaultDisplay();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			    
			    display.getSize(size);
			     width = size.x;
			    height = size.y;
			} else {
			    width = display.getWidth(); // deprecated
			    height = display.getHeight(); // deprecated
			}
			// The window takes 85% of each screen dimension, centred over a half-dimmed
			// background; a 1080x1920 display gives 918x1632.
			lp.height = (int)(height*0.85);
			lp.width  = (int)(width*0.85);
			lp.alpha = 1.0f;
			lp.dimAmount = 0.5f;
			lp.gravity = Gravity.CENTER;

			getWindow().setAttributes(lp);
		
		setContentView(R.layout.profile_dialog);
		
				Intent intent = getIntent();
		    	// select_type 0 applies the tapped profile, 2 applies it locked, and other values open
		    	// the timer choices.
		    	selectType = intent.getIntExtra("select_type", 0);
		    	quickAction = intent.getBooleanExtra("quickaction", false);
		    	
		    	ActionBar actionBar = getSupportActionBar();
		        actionBar.setDisplayHomeAsUpEnabled(true);
		        actionBar.setDisplayShowTitleEnabled(true);
		    	
		    	if (quickAction) {
		    		actionBar.hide();
		    	}

		    	profiles = new ArrayList();
				
				
		        database = new DbAdapter(this);
		        try {
					database.open();
				} catch (SQLException e) {
				}

		        is24Hour = prefs.getBoolean("twentyFourHrPref", true);
		    	listView = (ListView) findViewById(android.R.id.list);

		        adapter = new SimpleAdapter (
		                this,profiles,R.layout.profile_crowview,
						new String[] {"profile_color", "profile_icon", "profile", "status_icon"},
						new int[]{R.id.color, R.id.profile_icon, R.id.text1, R.id.profile_status_icon });
		        adapter.setViewBinder(this);
		        listView.setAdapter(adapter);

				// The lock check runs second, so a locked profile shows the lock icon even while a
				// timer runs.
				if (ProfileTimer.getInstance(this).isRunning())
				{
					lockState = 1;
				}
				SharedPreferences sharedPreferences = getSharedPreferences("ACTIVE_PROFILE", 0);
				if (sharedPreferences.getBoolean("lock_profile", false))		
				{
					lockState = 2;
				}
		        // Must run after the adapter is attached and lockState is set, because it fills
		        // the adapter's list and picks icons from lockState.
		        loadProfiles();

				listView.setOnItemLongClickListener(new ProfileDialogItemLongClickListener(this));
				listView.setOnItemClickListener(new ProfileDialogItemClickListener(this));
	}

	

	/**
	 * Applies the tapped profile locked when selectType is 0 and opens the timer choices when it
	 * is 1. Other values do nothing.
	 */
	class ProfileClickListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> a, View view, int position, long id) 
		{
			Map<String, Object> record = (Map<String, Object>)a.getItemAtPosition(position);
			if (record != null)
			{
				String profile = (String)record.get("profile");
			
				if (selectType == 0)
				{
					applyProfile(profile, 0, true);
				}
				else if (selectType == 1)
				{
					// Show timer dialog
					showTimerDialog(profile);
				}
			}
		}
	}
	
	

	/**
	 * Only records the long-pressed name in selectedProfile, and returns true to consume the
	 * event.
	 */
	class ProfileLongClickListener implements AdapterView.OnItemLongClickListener
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> a, View view,
				int position, long id) {
			
			Map<String, Object> record = (Map<String, Object>)a.getItemAtPosition(position);
			if (record != null)
			{
				selectedProfile = (String)record.get("profile");
			}
			return true;
		}

	}
	
	
	@Override
	protected void onDestroy() {
		// Releases the row maps and closes the database before the superclass teardown.
		adapter = null;
		if (profiles != null) {
			profiles.clear();
			profiles = null;
		}
		if (database != null) {
			database.close();
			database = null;
		}
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				startActivity(new Intent(this, MainActivity.class));
				finish();
				break;
			default:
				break;
		}
		// Every item is reported as handled.
		return true;
	}

	private void loadProfiles()
	{
		String activeProfileName = getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", "");
    	Cursor data = database.getAllRows("profiles", true); 

		// Cleared first so a reload does not duplicate rows.
		profiles.clear();
		
		if (data != null) {
		    if (data.moveToFirst()) {
		    	do
		    	{
		    		Map<String, Object> record = new HashMap<String, Object>();
		    		
			    	String name = data.getString(data.getColumnIndex("name"));
			    	int color = data.getInt(data.getColumnIndex("color"));
			    	// A stored color of -1 means default, and the row id picks a palette entry.
			    	// For example, id 7 with a 5-color palette gives index 2.
			    	if (color == -1)
			    	{
			    		// Use default color
			    		color = BuildFlags.colorPalette[data.getInt(data.getColumnIndex("_id")) % BuildFlags.colorPalette.length];
			    	}
			    	int iconIndex = data.getInt(data.getColumnIndex("icon"));
			    	// The stored icon value must be a valid index into BuildFlags.listIcons.
			    	int iconResId = BuildFlags.listIcons[iconIndex];

			    	int statusIcon;
					Bitmap bitmap;
					// Only the active profile gets a status bitmap, chosen by lockState. Every
					// other row gets the transparent drawable.
					if (name.equals(activeProfileName))
					{
						if (lockState == 2)
						{
							statusIcon = R.attr.lock_icon;
							int iconResource = ProfileUtils.getThemeResourceId(this.getTheme(), statusIcon);
							bitmap = BitmapFactory.decodeResource(getResources(), iconResource);
						}
						else if (lockState == 1)
						{
							statusIcon = R.attr.timer_icon;
							int iconResource = ProfileUtils.getThemeResourceId(this.getTheme(), statusIcon);
							bitmap = BitmapFactory.decodeResource(getResources(), iconResource);
						}
						else
						{
							statusIcon = R.attr.status_icon;
							int iconResource = ProfileUtils.getThemeResourceId(this.getTheme(), statusIcon);
							bitmap = BitmapFactory.decodeResource(getResources(), iconResource);
						}
					}
					else
					{
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
					}

					// Pairs the profile icon with a transparent background. setViewValue uses
					// first as the image and second as the background.
					IntPair iconItem = new IntPair(iconResId, android.R.color.transparent);

					record.put("profile_color", color);
					record.put("profile_icon", iconItem);
					record.put("profile", name);
					record.put("status_icon", bitmap);
		    		
			    	profiles.add(record);
		    	}
		    	while (data.moveToNext());
		    }
		    data.close(); 
		}
		
		adapter.notifyDataSetChanged();
		
		if (!BuildFlags.ProEdition)
	    	showPaidVersionDialog();
	}

	public void showPaidVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(R.string.paid_version_only_msg);
		builder.setCancelable(true).setPositiveButton(getString(R.string.buy), new BuyClickListener(this))
				.setNegativeButton(getString(R.string.no_thanks), new NoThanksClickListener(this));
		builder.show();
	}

	@Override
	public boolean setViewValue(View aView, Object aData, String aTextRepresentation) {
		// Binds the three non-text values by their type. Returning false leaves SimpleAdapter's
		// default binding, which sets the profile name text.
		boolean processed = false;

		if(aView instanceof ImageView && aData instanceof Bitmap )
		{
			ImageView image = (ImageView)aView;
			Bitmap bm = (Bitmap)aData;
			image.setImageBitmap(bm);
			processed = true;
		}
		else if (aView instanceof ImageButton && aData instanceof IntPair) {
			ImageButton button = (ImageButton)aView;
			IntPair iconAndColor = (IntPair)aData;
			button.setBackgroundResource(iconAndColor.second);
			button.setImageResource(iconAndColor.first);
			// The button only shows the icon, so it is made non-clickable and non-focusable, which
			// leaves taps to the list row.
			button.setClickable(false);
			button.setFocusable(false);
			button.setFocusableInTouchMode(false);
			processed = true;

		}
		else if (aView instanceof ImageView && aData instanceof Integer) {
			ImageView image = (ImageView)aView;
			// Integer data is the profile color from loadProfiles, painted as the view's
			// background.
			int row = (int)aData;
			image.setBackgroundColor(row);
			processed = true;
		}
		return processed;
	}

}
