/*
 * Drives profile switching. checkRules scans the enabled scenarios in the database, combines each
 * one's scheduler and rule results, and activates the first match through activateProfile, which
 * updates the ACTIVE_PROFILE prefs, applies the profile, logs the change, shows or cancels the
 * status notification and refreshes the widgets. When nothing matches, the current scenario's next
 * profile is applied instead. Around this it sets exact alarms for location checks and periodic
 * timers, caches battery and location readings in RULE_PREF, seeds default profiles and moves old
 * scheduler and rule rows into scenarios.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zennolin.ProfileSchedulerPlus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Most methods open and close their own DbAdapter, so they can be called in any order. The state
 * they share lives mostly in the ACTIVE_PROFILE and RULE_PREF prefs, plus the context and the tick
 * timer held by this single instance.
 */
public class ProfileUpdater {
	private Context context;
	public String profileName;
	/**
	 * Static and replaced on every getInstance call, so logging follows the latest caller's
	 * context while the instance keeps the first one.
	 */
	private static DebugLog logger;
	
    private static ProfileUpdater instance = null;
    
    /**
     * Created by the first activateProfile call that finds a running countdown; cancelTimer does
     * nothing before that.
     */
    private CountdownTickTimer countDownTimer;
    
    /**
     * Private, so instances come only from getInstance.
     */
    private ProfileUpdater(Context context) {
    	this.context = context;
    	profileName = "";
    }
    
    /**
     * Only the first caller's context is kept for the life of the instance. The logger is
     * refreshed on every call.
     */
    public static ProfileUpdater getInstance(Context ctx) {
        if(instance == null) {
            instance = new ProfileUpdater(ctx);
        }
        
        logger = DebugLog.getInstance(ctx);
        return instance;
    }
    
    private void showStatusNotification(String profileName, String scenarioLabel) {
		int statusBarIcon = 0;
		boolean status = false;
		
		// default status bar icon, replaced by the profile icon when the profile is found
		statusBarIcon = BuildFlags.statusBarIcons[0];
		Log.d("DEBUG", "update profile list");
		//update list of profiles and icons
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		// One row per profile name is expected; an unknown name gives no row, so nothing is
		// applied, logged or notified, and only the widgets are refreshed.
		Cursor cursor = dbAdapter.getProfileByName(profileName);
		if(cursor != null) {
	    	try
	    	{
	    		if (cursor.moveToFirst()) {
            		// Any non-zero status counts as enabled for the notification.
            		status = cursor.getInt(cursor.getColumnIndex("status")) != 0;
            		int profileIcon = cursor.getInt(cursor.getColumnIndex("icon"));
            		// The modulo keeps indexes past the end of the array in range. Example: with
            		// 10 icons, icon 12 uses index 2.
            		statusBarIcon = BuildFlags.statusBarIcons[profileIcon % BuildFlags.statusBarIcons.length];
            		
            		Log.d("DEBUG", "info:" + profileName + " " + scenarioLabel);
            		
            		// The profile's settings are applied here, inside the cursor's try block. An
            		// exception from load or apply skips the log entry and the notification, and
            		// the cursor is still closed in finally.
            		ProfileManager profileManager = new ProfileManager(context);			
            		profileManager.load(profileName);		
            		profileManager.apply();			
            		profileManager.close();			
            		
            		// scenarioLabel arrives already wrapped as " (label)" by activateProfile, or
            		// empty.
            		logProfileChange(" - " + profileName + scenarioLabel);
            		
            		// The notification is built either way, so that cancel() can remove one shown
            		// earlier for this profile.
            		ProfileNotification notification = new ProfileNotification(context, profileName, scenarioLabel, statusBarIcon);
            		boolean statusNotifPrefs = PreferenceManager.getDefaultSharedPreferences
            	  	          (context).getBoolean("statusbarIconPref", true);						
            		// The notification is cancelled when the user turned the icon off or the
            		// profile's status column is 0.
            		if(!statusNotifPrefs || !status) {
            			notification.cancel();
            		}
            		else {
            			notification.show();
            		}
        		}
	    	
	    	} 
	    	catch (Exception e) {}         			        		
	    	finally{ cursor.close(); }
		}
		dbAdapter.close();			
		
		// Widgets are refreshed even when the profile was not found.
		updateWidgets();
	}
    
    /**
     * Resolves the stored scenario's next_profile and activates it. Returns false and clears the
     * stored scenario id when there is nothing to activate.
     */
    private boolean activateNextScenario(boolean showToast) {
    	boolean result = false;
    	String nextProfileName = "";				
			
		// The scenario id stored by the last activateProfile; -1 means no scenario is active and
		// nothing is looked up.
		SharedPreferences activeProfile = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		int scenarioId = activeProfile.getInt("scenarioId", -1);
		if(scenarioId == -1) {			
			nextProfileName = "";
		}
		else {				    
		    // next_profile may be a real profile name, one of the two placeholder labels resolved
		    // below, or empty.
		    Cursor cursor = dbAdapter.getScenarioById(scenarioId);        		
		    if(cursor != null) {
		    	try
		    	{
		    		if (cursor.moveToFirst()) {
		        		nextProfileName = cursor.getString(cursor.getColumnIndex("next_profile"));
		    		}
		    	
		    	} 
		    	catch (Exception e) {}         			        		
		    	finally{ cursor.close(); }
		    }
		    
		    // The two placeholder labels resolve to the stored manual or previous profile,
		    // defaulting to the normal profile.
		    if(nextProfileName.equals(context.getString(R.string.last_manual_trigger))) {
		    	// Example: if next_profile equals the last-manual-trigger label and manual_profile
		    	// holds "X", the profile activated is "X".
		    	nextProfileName = activeProfile.getString("manual_profile", context.getString(R.string.normal));
		    }
		    else if(nextProfileName.equals(context.getString(R.string.previous_profile))) {
		    	nextProfileName = activeProfile.getString("prevProfile", context.getString(R.string.normal));
		    }
		}
		
		dbAdapter.close();			
		
		logger.log("SingleUpdater: get next profile " + nextProfileName, true);
		
		if(!nextProfileName.equals("")) {
			result = true;	//set result to true if there is next profile to activate
			// Passing -1 as the scenario id forces activateProfile's change test to pass, and it
			// stores -1 as the active scenario id. A later checkRules with no match then skips the
			// next-profile step while the table has no rows.
			activateProfile(nextProfileName, "", "", -1, "", false, showToast);	
		}
		else
		{
			// With nothing to activate, the stored id is reset to -1, so the active state no
			// longer refers to this scenario.
			SharedPreferences.Editor prefEditor = activeProfile.edit();
			prefEditor.putInt("scenarioId", -1);
			prefEditor.commit();
		}
		
		return result;
    }
    
    /**
     * Builds the summary shown to the user: the scheduler time range first, then each rule name
     * joined by " | ".
     */
    private String buildConditionText(String scenarioLabel) {
    	String condition = "";
    	
    	// Indexed directly by rule_type in the loop below.
    	String[] ruleListArray = context.getResources().getStringArray(R.array.ruleListArray);
		// Passed to both ProfileUtils formatters; defaults to true when the setting was never
		// saved.
		boolean twentyFourHr = PreferenceManager.getDefaultSharedPreferences
	      (context).getBoolean("twentyFourHrPref", true);
		
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		//Get scheduler details
		int count = dbAdapter.countWhereEquals("schedulers", "label", scenarioLabel);
		// Only the first scheduler row with this label adds a time range.
		if(count > 0) {
			Cursor cursor = dbAdapter.getRowsByColumn("schedulers", "label", scenarioLabel);
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					String start_time = cursor.getString(cursor.getColumnIndex("start_time"));
					String end_time = cursor.getString(cursor.getColumnIndex("end_time"));
					condition += ProfileUtils.formatRange(start_time, end_time, twentyFourHr);
				}
				cursor.close();
			}
		}
				
		//Get rules details
		Cursor cursor = dbAdapter.getRowsByColumn("rules", "label", scenarioLabel);
		if(cursor != null) {
			if(cursor.moveToFirst()) {	
				do {
					int ruleType = cursor.getInt(cursor.getColumnIndex("rule_type"));		    		
		    		
		    		// The separator goes before each rule name only when text already precedes it.
		    		// Example: a scheduler range R and rules A and B give "R | A | B"; with no
		    		// scheduler, "A | B".
		    		if(!condition.equals("")) condition += " | ";
		    		
		    		if(ruleType != 5) {
		    			// rule_type indexes ruleListArray directly, so it must lie within that
		    			// array.
		    			condition += ruleListArray[ruleType];	    					    				
		    		}
		    		else {
		    			// Type 5 adds its name and a space, then the date range when one can be
		    			// parsed.
		    			condition += ruleListArray[ruleType] + " ";
		    			
		    			Cursor cursor2 = dbAdapter.getRowsByColumn("rules", "label", scenarioLabel);
		    			if(cursor2 != null) {
		    				if(cursor2.moveToFirst()) {
				    			// Type 5 rules store "startMillis,endMillis". A missing comma or a
				    			// leading comma gives separatorIndex <= 0, and no range is
				    			// appended.
				    			String condition2 = cursor.getString(cursor.getColumnIndex("rule_condition2"));
				    			
				    			if(!condition2.equals("")) {
				    				int separatorIndex = condition2.indexOf(",");
				    				
				    				if(separatorIndex > 0) {
				    					// Both parts are epoch ms. Example: "1000,5000" gives
				    					// separatorIndex 4, start 1000 and end 5000. A non-numeric
				    					// part makes Long.parseLong throw NumberFormatException
				    					// out of this method.
				    					long start = Long.parseLong(condition2.substring(0,separatorIndex));
				    					long end = Long.parseLong(condition2.substring(separatorIndex + 1, condition2.length()));
				    					
				    					Calendar calendarFrom = Calendar.getInstance();
				    					Calendar calendarTo = Calendar.getInstance();	
				    					calendarFrom.setTimeInMillis(start);
				    					calendarTo.setTimeInMillis(end);
				    					
				    					String conditionText = ProfileUtils.formatDateRange(calendarFrom.getTime(), 
				    						calendarTo.getTime(), twentyFourHr);
				    					condition += conditionText;
				    				}	    					    				
				    			}
		    				}
		    				cursor2.close();
		    			}
		    		}
					
				}while(cursor.moveToNext());				
			}
			cursor.close();
		}
		dbAdapter.close();
		
		Log.d("SingleUpdater", "condition:" + condition);
		
		return condition;
    }
    
    /**
     * Stores the upcoming scenario's profile, label and condition text. An empty label usually
     * leaves the profile empty.
     */
    private void updateNextScheduledProfile(String label) {
    	String nextProfile = "";
		SharedPreferences activeProfile = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		// Takes the profile of the first scenario row with this label; with no row nextProfile
		// stays empty.
		Cursor cursor = dbAdapter.getRowsByColumn("scenario", "scenario_label", label);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				nextProfile = cursor.getString(cursor.getColumnIndex("profile"));
			}
			cursor.close();
		}
		
		dbAdapter.close();
		SharedPreferences.Editor prefEditor = activeProfile.edit();
		prefEditor.putString("nextScheduledProfile", nextProfile);
		prefEditor.putString("nextScenarioLabel", label);
		// The condition text is rebuilt from the current scheduler and rule rows each time this
		// runs.
		prefEditor.putString("nextCondition", buildConditionText(label));
		prefEditor.commit();
    }
    
    /* Get the first scenario with orientation rule set */
    public int evaluateScenarios() {    	
    	boolean orientationRule = false;
		int result = 0;
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		//Get scenario list		
		Cursor cursor = dbAdapter.getAllRows("scenario", true);
		if(cursor != null) {
			if(cursor.moveToFirst()) {	
				do {
					String label = cursor.getString(cursor.getColumnIndex("scenario_label"));	
					// Only status exactly 1 counts as enabled here, while showStatusNotification
					// accepts any non-zero status.
					boolean status = cursor.getInt(cursor.getColumnIndex("status")) == 1;
					Log.d("SingleUpdater", "Looping through scenario:" + label);
					if(status) {
						int ruleResult = evaluateScenarioRules(label);
						if(ruleResult != 0) {
							result = ruleResult;
							// Any enabled scenario returning 2 ends the scan. Otherwise the last
							// non-zero result is kept.
							if(ruleResult == 2) {
								orientationRule = true;
								break;
							}
						}
					}
					
				}while(cursor.moveToNext());				
			}
			cursor.close();
		}
		dbAdapter.close();
		
		SharedPreferences pref = context.getSharedPreferences("RULE_PREF", 0);
		SharedPreferences.Editor prefEditor = pref.edit();
		// This final write overrides the per-scenario writes done inside evaluateScenarioRules. It
		// is true only when a scenario with rule type 10 was found.
		prefEditor.putBoolean("orientation_sensor", orientationRule);
		prefEditor.commit();    	
	    
		return result;
	}
    
    /**
     * Returns 0 when the label has no listed rule types, 1 when it has any of types 6, 7, 1, 4, 12
     * or 5, and 2 as soon as a type 10 rule is seen. Also records whether the orientation sensor
     * is needed.
     */
    public int evaluateScenarioRules(String label) {
    	int result = 0;
    	DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		//Get scenario list		
		Cursor cursor = dbAdapter.getAllRows("scenario", true);
    	
		//Get rules details
		Cursor cursor2 = dbAdapter.getRowsByColumn("rules", "label", label);
		if(cursor2 != null) {
			if(cursor2.moveToFirst()) {	
				do {
					// Types not listed leave result unchanged, so a label whose rules are all of
					// other types returns 0.
					int ruleType = cursor2.getInt(cursor2.getColumnIndex("rule_type"));
					if(ruleType == 6 || ruleType == 7
				    || ruleType == 1 || ruleType == 4
				    || ruleType == 12 || ruleType == 5) {				    
				    	result = 1;				    	
				    }
					else if(ruleType == 10) {
						result = 2;
						// Stops at the first type 10 rule, so a 2 is never downgraded to 1 by a
						// later rule.
						break;
					}
				
				}while(cursor2.moveToNext());				
			}
			cursor2.close();
		}
		cursor.close();
    	
		dbAdapter.close();		
		
		// Written on every call; when evaluateScenarios is the caller, its own write after the
		// scan sets the final value.
		SharedPreferences pref = context.getSharedPreferences("RULE_PREF", 0);
		SharedPreferences.Editor prefEditor = pref.edit();
		
		if(result == 2)
			prefEditor.putBoolean("orientation_sensor", true);
		else
			prefEditor.putBoolean("orientation_sensor", false);
		
		prefEditor.commit();
		
		return result;
    }
    
    /**
     * Request code 0 with the same target class and action gives the same PendingIntent.
     * Rescheduling therefore replaces the pending alarm, and cancel removes it. The alarm is kept
     * only while a type 8 rule is active or cell-id recorder mode is on.
     */
    public void scheduleLocationAlarm(String action, int delay) {    	
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);	
	    Intent intent = new Intent(context, RuleIntentReceiver.class);
	    intent.setAction(action);
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    
	    SharedPreferences activeProfile = context.getSharedPreferences("ACTIVE_PROFILE", 0);
	    
	    // Recorder mode keeps location alarms going even when no scenario with a type 8 rule is
	    // active.
	    boolean cellIdRecorderMode = activeProfile.getBoolean("cellid_recorder", false);
    	RuleManager ruleManager = new RuleManager(context);
	    // Example: a delay of 60000 sets the alarm one minute from now. When neither condition
	    // holds, the same PendingIntent is cancelled instead, so any earlier alarm is removed.
	    if(ruleManager.isScenarioActive(8) || cellIdRecorderMode) {		    	
	    	// From API 19, set() may be deferred by the system, so setExact keeps the requested
	    	// delay in ms.
	    	if(Build.VERSION.SDK_INT >= 19)
	    		am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
	    	else
	    		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);	    		    	
	    	
	    	Log.d("SingleUpdater", "location enabled");
	    }    	
	    else {	    	
	    	am.cancel(pi);
	    }    	
	    ruleManager.release();
	}
    
    /**
     * Called by scheduleNextPeriodicTimer with the nearest start or end of a type 11 window. The
     * intent targets PeriodicTimerReceiver, so this alarm stays separate from the location alarm
     * even though both use request code 0.
     */
    public void schedulePeriodicAlarm(String action, long triggerTime) {    	
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);	
	    Intent intent = new Intent(context, PeriodicTimerReceiver.class);
	    intent.setAction(action);
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    	    
    	RuleManager ruleManager = new RuleManager(context);
	    // Same replace-or-cancel scheme as scheduleLocationAlarm, keyed on type 11 rules.
	    // triggerTime is absolute wall-clock ms.
	    if(ruleManager.isScenarioActive(11)) {
	    	if(Build.VERSION.SDK_INT >= 19)
	    		am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
	    	else
	    		am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);	    		    	
	    	
	    	Log.d("SingleUpdater", "Calendar enabled");
	    }    	
	    else {	    	
	    	am.cancel(pi);
	    }    	
	    ruleManager.release();
	}
    
    /**
     * @Desc This is the method to call to activate new profile
     */   
    public void activateProfile(String profileName, String nextProfileName, String scenarioLabel, 
   		int scenarioId, String condition, boolean updateScheduler, boolean showToast) {    	
    	Log.d("SingleUpdater", "In activate Profile condition:" + condition);
		logger.log("SingleUpdater: Activate profile " + profileName + " rule=" + scenarioLabel
    			+ " condition=" + condition, true);  
		
		// Holds the active profile name, scenario id and label, next and previous profile,
		// condition text and the refresh flags written below.
		SharedPreferences activeProfile = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences
	      (context);    			
		
		// Consulted twice: first to decide whether to cancel the countdown, then to drive the tick
		// timer if it still runs.
		ProfileTimer pCountDown = ProfileTimer.getInstance(context);
		
		//check the timerPriority setting
		boolean isLocked = activeProfile.getBoolean("lock_profile", false);
	  	// A scheduler-driven change cancels a running countdown when the timer does not have
	  	// priority or the profile is locked. Otherwise the countdown keeps running.
	  	if(updateScheduler && pCountDown.isRunning()) {
	  		//cancel timer if timer priority setting is not set to "Timer has priority" 
	  		//and if scheduler is being used for change to happen
	  		if(!mPrefs.getBoolean("timerPriorityPref", true) || isLocked) {	  			
	  			// Both the ProfileTimer alarm and this updater's tick timer are stopped, so
	  			// neither fires for the cancelled countdown.
	  			pCountDown.cancel();
	  			cancelTimer();
	  		}
	  	}
	  	
	  	// Checked again after the possible cancel; cancel commits an end time of 0 and isRunning
	  	// reads the prefs, so a cancelled countdown skips the tick timer.
	  	if(pCountDown.isRunning()) {
	  		long remainingTime = pCountDown.getRemainingMillis();
	  		Log.d("DEBUG", "Remaining Time:" + String.valueOf(remainingTime));
	  		
	  		// The tick timer is created once, with the remaining time at that moment and a 60000
	  		// ms interval. Later calls restart the same instance.
	  		if(countDownTimer == null)
		  		countDownTimer = new CountdownTickTimer(this, remainingTime, 60 * 1000);
	  		
	  		countDownTimer.start();
	  	}
		
		//check if the profile is not the same as previous, if same then  there is no need to trigger
	  	if(showToast || activeProfile.getInt("scenarioId", -2) != scenarioId || scenarioId == -1) {
		    	  
		     // Reached when a toast is requested, when the id differs from the stored one, or when
		     // the id is -1. The default -2 makes any id differ when none is stored. Example:
		     // stored 3, incoming 3, no toast: nothing is written and the profile is not applied
		     // again.
		     String currProfileName = activeProfile.getString("name", "");
		     SharedPreferences.Editor prefEditor = activeProfile.edit();	
		        		
		     prefEditor.putInt("scenarioId", scenarioId);	//also record the scheduler Id
		     prefEditor.putString("scenarioLabel", scenarioLabel);	//also record the scheduler label
		     prefEditor.putBoolean("refresh_scheduler", true);	// scheduler needs to be refresh when profile is changed
		     prefEditor.putBoolean("refresh_rule", true);	// rule needs to be refresh when profile is changed
		     
		     //activate profile         		  
		     prefEditor.putString("name", profileName);   		     
		     // Stored even when empty, replacing the previous value.
		     prefEditor.putString("nextProfile", nextProfileName); 
		     //record the previous profile, note we only update prevProfile if the profile changes
		     if (!profileName.equals(currProfileName)) {
		    	 prefEditor.putString("prevProfile", currProfileName);
		     }
		     prefEditor.putString("condition", condition);              
		        		
		     // Committed before showStatusNotification, so the prefs already hold the new profile
		     // when the notification and widget refresh run.
		     prefEditor.commit();
		        		
		     // Example: label "Work" gives " (Work)"; an empty label adds nothing to the
		     // notification text.
		     String labelTxt = "";
		     if(!scenarioLabel.equals(""))
		     	labelTxt = " (" + scenarioLabel + ")";
		     showStatusNotification(profileName, labelTxt);
		        		        		
		     // Tells the main screen to reload its state.
		     MainActivity.refreshOnResume = true;
	    }    				
    }
    
    /**
     * Committed synchronously so a check that follows sees the new flag at once.
     */
    public void setManualTrigger(boolean manual) {
    	SharedPreferences activeProfile = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		SharedPreferences.Editor prefEditor = activeProfile.edit();
		prefEditor.putBoolean("manual_trigger", manual);
		prefEditor.commit();
    }
    
	/**
	 * Returns true when a scenario matched or a next profile was applied. Returns false when rules
	 * are disabled, when evaluation is blocked by the timer or the lock, or when nothing was
	 * activated. action is passed on to RuleManager.evaluateRule for every scenario.
	 */
	public boolean checkRules(String action, boolean showToast, boolean fromRule) {		
		boolean hasTriggered = false;
		logger.log("SingleUpdater: check rule by " + action, true);
		
		// Called for its side effect: stale coordinates are cleared before rules are evaluated.
		// The return value is ignored.
		isLocationCacheValid();
	  	
	  	Log.d("SingleUpdater", "check rule priority");	
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences
	        (context);
		ProfileTimer pCountDown = ProfileTimer.getInstance(context);
		
		SharedPreferences activeProfile = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		
		//check the timerPriority setting
		boolean lockProfile = activeProfile.getBoolean("lock_profile", false);
	  	// Evaluation is skipped and false is returned when the timer has priority while the
	  	// countdown runs, or when the profile is locked.
	  	if(!(mPrefs.getBoolean("timerPriorityPref", true) && pCountDown.isRunning()) && !lockProfile) {
			// Read once before the loop, so the setManualTrigger calls made during the scan cannot
			// change the value used later.
			boolean prevRuleWasManual = activeProfile.getBoolean("manual_trigger", false);
		    // With enableRulePref off, nothing below runs: no scenario is evaluated and neither
		    // the next-profile prefs nor the widgets are refreshed.
		    if(isRuleEnabled()) {   	
		    	// Both managers are used for the whole scan and the next-event lookup, and are
		    	// released at the end of this block.
		    	RuleManager ruleManager = new RuleManager(context);    
		    	SchedulerManager schedulerManager = new SchedulerManager(context);
		    	
		    	// These actions reload the rules and recompute the calendar range before the
		    	// scenarios are evaluated.
		    	if(action.equals("com.zennolin.action.CALENDAR_START_TIME") || 
		    			action.equals("com.zennolin.action.LAUNCH_APP") ||
		    			action.equals(Intent.ACTION_BOOT_COMPLETED)) {
		    		ruleManager.refreshRules();
		        	ruleManager.scheduleNextCalendarEvent();
		    	}
		    	
		    	DbAdapter dbAdapter = new DbAdapter(context);
				try {
					dbAdapter.open();
				} catch (SQLException e) {					
				}
				
				// Starts as the stored id, but each visited row overwrites it, so after the loop
				// it holds the id of the last row visited, or the stored id when the table is
				// empty. The fallback check below depends on that value.
				int scenarioId = activeProfile.getInt("scenarioId", -1);
		        Cursor cursor = dbAdapter.getAllRows("scenario", true);
		        	
				if(cursor != null) {
					if (cursor.moveToFirst()) {	        		
			        	do {	        				
			        		boolean matched = false;
			        				
			        		scenarioId = cursor.getInt(cursor.getColumnIndex("_id"));	//scheduler Id
				        	String nextProfileName = cursor.getString(cursor.getColumnIndex("profile"));
				        	String nextProfileName1 = cursor.getString(cursor.getColumnIndex("next_profile"));
				        	String label1 = cursor.getString(cursor.getColumnIndex("scenario_label"));
				        	boolean status = cursor.getInt(cursor.getColumnIndex("status")) == 1;
				        			
				        	Log.d("SingleUpdater", "Looping through scenario:" + label1);		
				        	if(status) {
					        	/* Start of Rule checking */
					        	/* Check 1. schedulers and 2. rules, 
					        	 * stop checking as soon as at least 1 status returns false */	
					        			
					        	int scheduleResult = schedulerManager.getSchedulerState(label1);
					        	int resultStatus = ruleManager.evaluateRule(action, label1);	        			
					        			
					        	logger.log("SingleUpdater: scenario label=" + label1 
					        			+ ", scheduler result=" + scheduleResult
					        			+ ", ruleResult =" + resultStatus, true);
					        			
					        	// A scenario matches unless either result is 1 or both results are
					        	// 2. So a 2 paired with a 0 still matches, and 1 always means the
					        	// condition is false.
					        	if(scheduleResult == 1 || resultStatus == 1 ||
					        			(scheduleResult == 2 && resultStatus == 2)) {
					        		matched = false;
					        	}
					        	else	//# when it reaches here then all conditions returns true, 1 = condition false
					        	{   	
					        		// Rewrites the flag with the value read before the loop, so a
					        		// match leaves the manual state unchanged.
					        		if(prevRuleWasManual) {
					        			setManualTrigger(true);
					        		}
						        	else {
						        		setManualTrigger(false);
						        	}
					        				
					        		matched = true;		//### active profile					        										        				   				
					        				
					        		Log.d("SingleUpdater", "condition matched, activating: " + label1);		
					        		logger.log("SingleUpdater: condition matched, activating rule " + label1, true);			        				
					        	}       			        				
				        	}			        			
			        				
				        	if(matched) {
				        		hasTriggered = true;
				        				
				        		// Built before activation so activateProfile can store the text in
				        		// the prefs.
				        		String condition1 = buildConditionText(label1);
				        		// updateScheduler is false here, so a match found by this scan
				        		// never cancels a running countdown.
				        		activateProfile(nextProfileName, nextProfileName1, label1, scenarioId, condition1, false, showToast);
				        		// The first enabled matching scenario, in cursor order, wins.
				        		// Later scenarios are not evaluated.
				        		break;
				        	}
			        	}while (cursor.moveToNext());
			        }
					cursor.close();
				}
		    	
				dbAdapter.close();
				Log.d("SingleUpdater", "scenarioId:" + scenarioId);
				
				// No enabled scenario matched, so the current scenario's next profile is applied
				// instead. activateNextScenario passes -1 as the scenario id, which stores -1 and
				// keeps this fallback from chaining again on the next check.
				if(!hasTriggered && scenarioId != -1) {
					// The manual flag is rewritten only when the fallback actually activated
					// something.
					hasTriggered = activateNextScenario(showToast);
					if(hasTriggered) {
						Log.d("SingleUpdater", "activating next profile");
						
						if(prevRuleWasManual) {
							setManualTrigger(true);	        				
	        			}
						else {
							setManualTrigger(false);
						}
						logger.log("SingleUpdater: condition not matched, activate next profile", true);
					}
				}
					        		
        		// Picks the label of whichever range starts first. Ties go to the scheduler, and
        		// when both ranges are null an empty label is stored.
        		ScheduleRange calendarRange = ruleManager.scheduleNextCalendarEvent();
        		ScheduleRange schedulerRange = schedulerManager.findNextAlarm(false);
        		
        		String nextScenarioLabel = "";
        		// Example: a scheduler range starting at 09:00 and a calendar range starting at
        		// 08:30 store the calendar's label.
        		if(schedulerRange != null && calendarRange != null) {
        			if(schedulerRange.startTime.after(calendarRange.startTime))
        				nextScenarioLabel = calendarRange.label;
        			else
        				nextScenarioLabel = schedulerRange.label;
        		}
        		else if(schedulerRange == null && calendarRange != null) {
        			nextScenarioLabel = calendarRange.label;
        		}
        		else if(schedulerRange != null && calendarRange == null) {
        			nextScenarioLabel = schedulerRange.label;
        		}
        		// Runs after every scan, matched or not, so the next-profile prefs and the widgets
        		// stay current.
        		updateNextScheduledProfile(nextScenarioLabel);
        		
        		updateWidgets();
		    	
		    	schedulerManager.close();
		    	ruleManager.release();
		    }
			
	  	} 
	  	return hasTriggered;
	}
	
	public void readBatteryLevel() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver returns the sticky battery broadcast without registering a
		// listener.
		Intent batteryStatus = context.registerReceiver(null, ifilter);

		// A missing extra gives -1, which the guard below turns into a stored -1.
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Guard against invalid readings
		double batteryLevel = -1;
		if(level >= 0 && scale > 0) {
		    // Example: level 45 of scale 50 gives 90. The int cast truncates, so 2 of 3 stores 66.
		    // An invalid reading stores -1.
		    batteryLevel = ((double)level / (double)scale) * 100.0; 
		}
		SharedPreferences rulePref = context.getSharedPreferences("RULE_PREF", 0);		
		SharedPreferences.Editor prefEditor = rulePref.edit();
		prefEditor.putInt("current_battery_level", (int) batteryLevel);		        		
		prefEditor.commit();
	}
	
	protected void logProfileChange(String msg)
	{
		//log the switch event, then trim the log to at most 50 records
    	DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		// insert the most recent history
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm");
	    
	    Calendar cal = Calendar.getInstance();
	    String timeRecorded = sdf.format(cal.getTime());
        
	    // The new row is inserted before trimming, so the count below includes it.
	    dbAdapter.insertLog(timeRecorded, msg);
        
        // Deletes oldest entries until at most 50 remain, so an over-full log is trimmed in one
        // call.
        while (dbAdapter.countRows("profile_log") > 50) {
        	dbAdapter.deleteOldestLog();
        }
        dbAdapter.close();
	}
	
	public boolean isLocationCacheValid() {
		//check if there's valid location coordinate
    	boolean isValid = false;
		SharedPreferences rulePrefs = context.getSharedPreferences("RULE_PREF", 0);		
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		SharedPreferences.Editor prefEditor = rulePrefs.edit();
		// Example: a lastUpdate 10 minutes old gives 600000, which is not over 900000, so the
		// cache is valid and nothing is reset.
		long lastUpdate = rulePrefs.getLong("lastUpdate", 0);
		// 15 * 60 * 1000 = 900000 ms. A lastUpdate of 0 (never set) is always stale, and stale
		// coordinates and cell id are reset to -1.
		if((currentTime - lastUpdate) > (15 * 60 * 1000)) {
			prefEditor.putString("accuracy", "");
			prefEditor.putLong("latitude", -1);
			prefEditor.putLong("longitude", -1);
			prefEditor.putLong("cell_id", -1);
			prefEditor.commit();
		}
		else
		{
			isValid = true;
		}		
		return isValid;
	}
	
	/**
	 * Throwing here keeps the single shared instance from being duplicated.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }	
	
	/**
	 * Same reload as checkRules does for the boot, launch and calendar actions, but without
	 * evaluating any scenario.
	 */
	public void refreshCalendarRules() {
		RuleManager ruleManager = new RuleManager(context);

		ruleManager.refreshRules();
		ruleManager.scheduleNextCalendarEvent();
		ruleManager.release();
	}
	
	/**
	 * For each enabled type 11 rule: rule_condition1 indexes on_for_value, rule_condition2 indexes
	 * repeat_every_value (both in minutes), and rule_condition3 holds the last start in epoch ms.
	 * A parse error abandons the remaining rules, and the alarm below still uses what was found.
	 */
	public void scheduleNextPeriodicTimer() {
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		// Set only when some enabled rule produced a time; otherwise no alarm is set and none is
		// cancelled.
		boolean needToScheduleAlarm = false;	//flag to indicate if alarm should be schedule
		
		Cursor cursor = dbAdapter.getRulesByType(11);
		Calendar now = Calendar.getInstance();
		// These working calendars are reused from rule to rule; only earliestCalendarTime is
		// replaced by a copy.
		Calendar periodicCalendarTime = Calendar.getInstance();
		Calendar earliestCalendarEndTime = Calendar.getInstance();
		Calendar earliestCalendarTime = Calendar.getInstance();
        
        String[] onForValues = context.getResources().getStringArray(R.array.on_for_value);
        String[] repatEveryValues = context.getResources().getStringArray(R.array.repeat_every_value);
		// Placed one year ahead, so any real start or end computed below is earlier and replaces
		// it.
		earliestCalendarTime.add(Calendar.YEAR, 1);
		if(cursor != null) {
			try	 {
				if (cursor.moveToFirst()) {
		    		do{
		    			boolean status = cursor.getInt(cursor.getColumnIndex("status")) == 1;
		    			if(status) {
		    				int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
				            String condition1 = cursor.getString(cursor.getColumnIndex("rule_condition1"));
				            String condition2 = cursor.getString(cursor.getColumnIndex("rule_condition2"));
				            String condition3 = cursor.getString(cursor.getColumnIndex("rule_condition3"));
					        
					        int onForIndex = Integer.parseInt(condition1);
					        int repeatEveryIndex = Integer.parseInt(condition2);		        	
					        if(!condition3.equals("")) {			        	
					        	long startTime = Long.parseLong(condition3);
					        	// Both periods are minutes read from the string arrays at the
					        	// stored indexes; an index outside an array throws and ends the
					        	// scan at that rule.
					        	int repeatPeriod = Integer.parseInt(repatEveryValues[repeatEveryIndex]);
					        	int onForPeriod = Integer.parseInt(onForValues[onForIndex]);
			        			logger.log("SingleUpdater: repeat - " + String.valueOf(repeatPeriod) 
			        				+ ", duration - " + String.valueOf(onForPeriod), true);
	
			        			periodicCalendarTime.setTimeInMillis(startTime);
			        			// The stored start is the next one; the running window began one
			        			// period before it, as RuleManager reads it.
			        			earliestCalendarEndTime.setTimeInMillis(startTime - (repeatPeriod * 60 * 1000L) + (onForPeriod * 60 * 1000));
	
					        	//calculate next time	
			        			logger.log("SingleUpdater: now - " + now.getTime().toString()
			        					+ ", last Start - " + periodicCalendarTime.getTime().toString(), true);
					        	// Example: stored start 09:00, on for 30, repeat 60, now 09:10. The
					        	// next start becomes 10:00 and the end moves from 08:30 to 09:30,
					        	// so the alarm is set for 09:30.
					        	while(periodicCalendarTime.before(now)) {
				        			periodicCalendarTime.add(Calendar.MINUTE, repeatPeriod);
								}	
					        	while(earliestCalendarEndTime.before(now)) {
					        		earliestCalendarEndTime.add(Calendar.MINUTE, repeatPeriod);
					        	}
					        	
					        	Log.d("TAG", " - Next periodic start time" + periodicCalendarTime.getTime().toString());
					        	// Persists the advanced start so the next run begins from it
					        	// instead of the original time.
					        	dbAdapter.updateRuleField(rowId, "rule_condition3", 
				        			String.valueOf(periodicCalendarTime.getTimeInMillis()));
					        	Log.d("TAG", " - Next periodic end time" + earliestCalendarEndTime.getTime().toString());
	
								logger.log("SingleUpdater: next start - " + periodicCalendarTime.getTime().toString(), true);
								
								logger.log("SingleUpdater: next end - " + earliestCalendarEndTime.getTime().toString(), true);
								
								//check which timing is earlier, start time or end time
								Calendar alarmCalendarTime = periodicCalendarTime;
								// When the window's end comes before the next start, the end is
								// the nearer event, and the alarm should fire there.
								if(earliestCalendarEndTime.before(periodicCalendarTime)) {
									alarmCalendarTime = earliestCalendarEndTime;
					        		needToScheduleAlarm = true;
					        	}
					        	if(alarmCalendarTime.before(earliestCalendarTime)) {
					        		// copy, since the working calendars are reused for the next rule
						        	earliestCalendarTime = (Calendar) alarmCalendarTime.clone();
					        		needToScheduleAlarm = true;
						        }					        	
				        	}			            	
						}
		    		} while (cursor.moveToNext());        		
		    	}
			} 
			catch (Exception e) {}         			        		
			finally{ 
				cursor.close();
			}
		}    		
		dbAdapter.close();		
		
		// Example: two rules giving 09:30 and 10:15 produce one alarm at 09:30; the later time is
		// handled when that alarm runs this method again.
		if (needToScheduleAlarm)
			schedulePeriodicAlarm("com.zennolin.action.PERIODIC_TIMER", earliestCalendarTime.getTimeInMillis());
	}
	
	/**
	 * Empties every listed table and resets the active profile prefs; alarms and the countdown are
	 * left as they are.
	 */
	public void clearAllData() {		
    	DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {			
		}
	    		
	    dbAdapter.clearTable("schedulers");
	    dbAdapter.clearTable("calendar");
	    dbAdapter.clearTable("rules");
	    dbAdapter.clearTable("scenario");
	    dbAdapter.clearTable("profile_whitelist");
	    dbAdapter.clearTable("whitelist");
	    dbAdapter.clearTable("profiles");
	    dbAdapter.clearTable("profile_log");
	    dbAdapter.clearTable("locations");
	    dbAdapter.clearTable("cell_ids");
	    dbAdapter.close();
	    
	    //reset active profile
	    SharedPreferences activeProfile = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		SharedPreferences.Editor profilePref = activeProfile.edit();
		// An empty name and an id of -1 mean that no profile or scenario is active.
		profilePref.putString("name", "");
		profilePref.putInt("scenarioId", -1);
		// The refresh flags make the scheduler and rule state reload after the wipe.
		profilePref.putBoolean("refresh_scheduler", true);
		profilePref.putBoolean("refresh_rule", true);
		profilePref.commit();
	}
	
	/**
	 * Defaults to true when the setting was never saved.
	 */
	public boolean isRuleEnabled() {
		return PreferenceManager.getDefaultSharedPreferences
  	          (context).getBoolean("enableRulePref", true);
	}
	
	/**
	 * Inserts five default profiles named from string resources, then sets row_order for every row
	 * in profiles, including any that were already there.
	 */
	public void createDefaultProfiles() {
		// The device's default ringtone and notification URIs, stored as strings in each profile.
		String defaultSoundFile = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
		String defaultNotifFile = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
	    
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {			
		}	    		
	    
	    // Maximum level of each stream, used only by the outdoor profile.
	    AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);			     		
        
		int maxAlarmVolume = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM); 
		int maxMediaVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		    
		int maxSystemVolume = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);		    
		int maxVoiceVolume = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);		    
		int maxNotificationVolume = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);	    
		int maxRingerVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);		
		
	    String normalProfile = context.getString(R.string.normal);
	    dbAdapter.insertProfile(normalProfile, true, 0, true, 0, 5, 5, 5,
				8, 5, 1, 1, 1, defaultSoundFile, defaultNotifFile, 0, -1, -1, -1, -1, -1, -1,2, -1,
				"", -1, "", -1, -1, "", -1, true, 3, -1, -1, -1, "", -1);
		
		String meetingProfile = context.getString(R.string.meeting);
		dbAdapter.insertProfile(meetingProfile, true, 5, true, 5, 2,
			2, 2, 2, 2, 1, 1, 1, defaultSoundFile, defaultNotifFile, 0, -1, -1, -1, -1, 0, -1,2, -1,
			"", -1, "", -1, -1, "", -1, true, 3, -1, -1, -1, "", -1);
		
		String silentProfile = context.getString(R.string.silent);
		dbAdapter.insertProfile(silentProfile, true, 3, true, 3, 0, 0,
				0, 0, 0, 1, 1, 1, defaultSoundFile, defaultNotifFile, 0, -1, -1, -1, -1, -1, -1,2, -1,
				"", -1, "", -1, -1, "", -1, true, 3, -1, -1, -1, "", -1);
		
		String nightProfile = context.getString(R.string.night);
		dbAdapter.insertProfile(nightProfile, true, 8, true, 8, 3, 3,
				7, 3, 3, 0, 0, 0, defaultSoundFile, defaultNotifFile, 0, -1, -1, -1, -1, -1, 10,2, 0,
				"", -1, "", -1, -1, "", -1, true, 3, -1, -1, -1, "", -1);
		
		String outdoorProfile = context.getString(R.string.outdoor);
		// The outdoor profile uses the device's maximum stream volumes instead of fixed levels.
		dbAdapter.insertProfile(outdoorProfile, true, 9, true, 9, maxRingerVolume, maxNotificationVolume,
				maxAlarmVolume, maxMediaVolume, maxSystemVolume, 1, 1, 1, defaultSoundFile, defaultNotifFile, 0,-1, -1, -1, -1, -1, 255,2, -1,
				"", -1, "", -1, -1, "", -1, true, maxVoiceVolume, -1, -1, -1, "", -1);		
		
		Cursor cursor = dbAdapter.getAllRows("profiles", true);
		if(cursor != null) {
			if (cursor.moveToFirst()) {
	    		do {
		    		String profileName = cursor.getString(cursor.getColumnIndex("name"));
		    		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		    		
		    		// row_order is set to _id, so the default list order follows insertion order.
		    		dbAdapter.updateProfileField(profileName,"row_order", id);
	    		}while (cursor.moveToNext());
	    	}
			cursor.close();
		}
		
	    dbAdapter.close();
	}
	
	/**
	 * Stops only the tick timer; the ProfileTimer alarm and its saved state are not touched.
	 */
	public void cancelTimer() {
		if(countDownTimer != null)
			countDownTimer.cancel();
	}
	
	/**
	 * Runs only while the scenario table is empty. It creates one scenario per scheduler and per
	 * rule, naming unlabelled rows "Scheduler N" or "Rule N" by 1-based cursor position.
	 */
	public void migrateDatabase() {
		boolean isMigrated = false;
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {			
		}
			        	
		/* if DB has been migrated, then do nothing to avoid adding unecessary scenarios */
		if(dbAdapter.countRows("scenario") > 0) {
			dbAdapter.close();
		}
		else {		
			Cursor cursor = dbAdapter.getAllRows("schedulers", true);
			if(cursor != null) {
				try{
					if (cursor.moveToFirst()) {
		    			// j counts rows in cursor order and supplies both the fallback name and
		    			// the last argument of insertScenario.
		    			int j = 1;
		    			do {
			    			int id = cursor.getInt(cursor.getColumnIndex("_id"));
		        			String profile = cursor.getString(cursor.getColumnIndex("profile"));
		        			String label = cursor.getString(cursor.getColumnIndex("label"));
		        			String next_profile = cursor.getString(cursor.getColumnIndex("next_profile"));
		        			boolean status = cursor.getInt(cursor.getColumnIndex("status")) == 1;
		        			
		        			if(label.equals("")) {
		        				label = "Scheduler " + String.valueOf(j);
		        				dbAdapter.updateSchedulerField(id, "label", label);
		        			}
		        			
		        			/* create a scenario for this scheduler */
		        			
		        			boolean labelExist = dbAdapter.scenarioLabelExists(label);
		        			if(!labelExist) {			        				
		        				dbAdapter.insertScenario(label, profile, status, next_profile, j);
		        				isMigrated = true;
		        			}
	
		        			j++;
		    			}while (cursor.moveToNext());
		    		}
				}
				catch (Exception e) {
				}
				finally{ 
					cursor.close();
				}	    
			}
			    		
			cursor = dbAdapter.getAllRows("rules", true);
			if(cursor != null) {
				try{
					if (cursor.moveToFirst()) {
		    			int j = 1;
		    			do {
			    			int id = cursor.getInt(cursor.getColumnIndex("_id"));
		        			String profile = cursor.getString(cursor.getColumnIndex("profile"));
		        			String label = cursor.getString(cursor.getColumnIndex("label"));
		        			String next_profile = cursor.getString(cursor.getColumnIndex("next_profile"));
		        			boolean status = cursor.getInt(cursor.getColumnIndex("status")) == 1;
		        			int ruleType = cursor.getInt(cursor.getColumnIndex("rule_type"));
		        			
		        			if(label.equals("")) {
		        				label = "Rule " + String.valueOf(j);
		        				dbAdapter.updateRuleField(id, "label", label);
		        			}
		        			
		        			/* create a scenario for this rule */
		        			
		        			boolean labelExist = dbAdapter.scenarioLabelExists(label);
		        			if(!labelExist) {			        				
		        				dbAdapter.insertScenario(label, profile, status, next_profile, j);	
		        				
		        				// increment the rule type by one
		        				dbAdapter.updateIntField("rules", id, "rule_type", ruleType + 1);
		        				isMigrated = true;
		        			}
		        			
		        			j++;
		        		}while (cursor.moveToNext());
		    		}
				}
				catch (Exception e) {
				}
				finally{ 
					cursor.close();
				}	    
			}    		
			dbAdapter.close();
			
			// The dialog appears only when at least one scenario was created, and it needs a
			// context that can host a dialog.
			if(isMigrated) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);			   	
				
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.db_migration_complete_msg);
				
				builder.setCancelable(true).setPositiveButton(R.string.ok, new MigrationDoneDismissListener(this));
				builder.show();
			}
		}
	}
	
	/**
	 * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to each of the two widget provider
	 * classes; no widget ids are attached to either.
	 */
	public void updateWidgets()
	{
		//update widget
		Intent intent = new Intent(context,
				MyWidgetProvider.class);  
	    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);     	    						
		context.sendBroadcast(intent);
		
		//update small widget
		intent = new Intent(context,
				MySmallWidgetProvider.class);  
	    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);     	    						
		context.sendBroadcast(intent);
	}
	
	/**
	 * The next getInstance call builds a new instance bound to the context it is given.
	 */
	public void resetInstance() {
		instance = null;
	}
	
	/**
	 * Scans every type 8 rule and records in RULE_PREF whether map coordinates, cell ids, or both
	 * are in use.
	 */
	protected void updateLocationType() {
		Log.d("SingleUpdater", "update location type");
		boolean containCellId = false;
		boolean containMapLoc = false;
		
		DbAdapter dbAdapter = new DbAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			
		}
		
		Cursor cursor = dbAdapter.getRulesByType(8);
		
		if(cursor != null) {
			try
	    	{
				if (cursor.moveToFirst()) {
					do {
						String condition1 = cursor.getString(cursor.getColumnIndex("rule_condition1"));
						// A stored place counts as its own type, as RuleManager resolves it.
						if(condition1.contains("location_store")) {
							// The place name is the text after the first ':'. Example:
							// "location_store:Home" looks up "Home".
							Cursor place = dbAdapter.getLocationByName(condition1.substring(condition1.indexOf(":") + 1));
							// Only location type 1000 turns the condition into a coordinate. Any
							// other type, or no row, leaves the text as it is, so it counts as a
							// cell id unless it contains '.'.
							if(place.moveToFirst() && place.getInt(place.getColumnIndex("location_type")) == 1000) {
								condition1 = "location_coordinate";
							}
							place.close();
						}
						// A type 8 condition containing '.' or "location_coordinate" counts as a
						// map location, and anything else as a cell id. Both flags are false when
						// no type 8 rule exists.
						if(condition1.contains(".") || condition1.contains("location_coordinate")) {
							Log.d("SingleUpdater", "contains map location");
							containMapLoc = true;
						}
						else {								
							Log.d("SingleUpdater", "contains cell id");
							containCellId = true;	
						}
					}while (cursor.moveToNext());
				}
			}
			catch (Exception e) {}         			        		
			finally{ cursor.close(); }
		}
		dbAdapter.close();			
		
		SharedPreferences mPrefs = context.getSharedPreferences("RULE_PREF", 0);		
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putBoolean("containCellId", containCellId); 
		prefEditor.putBoolean("containMapLoc", containMapLoc);	
		prefEditor.commit();
	}
}
