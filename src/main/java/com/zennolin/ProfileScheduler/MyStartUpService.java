/*
 * Runs on a worker thread for the start-up broadcasts that MyStartupIntentReceiver forwards with
 * their action. On boot it restores a running timer. It then refreshes widgets and starts
 * PSService when the background-service preference is on or evaluateScenarios returns nonzero.
 * Next it refreshes calendar rules, the location type, the periodic timer and a location alarm. If
 * checkRules returns false, it reactivates the stored profile, then resets the ProfileUpdater
 * instance.
 */
package com.zennolin.ProfileScheduler;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zennolin.ProfileSchedulerPlus.R;

public class MyStartUpService extends IntentService {
	  
	  //Fields
	  private static String tag = "MyStartUpService";
	  private static DebugLog log;
	  
	  public MyStartUpService() {
		    super("MyStartUpService");
	  }

	  @Override
	  protected void onHandleIntent(Intent intent) {
			ProfileUtils.hasTelephony(this);
			

			//Get active profile from shared preference
	    	SharedPreferences prefs  = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE);
	    	// When no active profile is stored, the localized "normal" profile name is used.
	    	String profileName = prefs.getString("name", getString(R.string.normal));
	    
	    	ProfileTimer timer = ProfileTimer.getInstance(this);
	    	
	    	log = DebugLog.getInstance(this);
		
			log.log(tag + ": onReceive", true);
			
		    String action = intent.getAction();
		    boolean bootCompleted = false;
		    if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
		        log.log(tag + ": ACTION_BOOT_COMPLETED", true);
		        // On boot, a running timer is restored. One that ran out while the phone was off
		        // fires at once and ends through TimerReceiver.
		        if(timer.isRunning()){
		        	timer.restore();
		        }
		        bootCompleted = true;
		    }    
			
			ProfileUpdater profileUpdater = ProfileUpdater.getInstance(getApplicationContext());
		    profileUpdater.updateWidgets();

		    //Start the BG service if needed
		    SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
	        // Once PSService has been started, the preference is saved as true, so later runs
	        // start it even when no scenario evaluates nonzero.
	        if(prefs2.getBoolean("enableBgServicePref", false) || profileUpdater.evaluateScenarios() != 0){
	        	startService(new Intent(MyStartUpService.this, PSService.class));
	        	
	        	SharedPreferences.Editor editor = prefs2.edit();
  			    editor.putBoolean("enableBgServicePref", true);
  			    editor.commit();
	        }    
  
	        profileUpdater.refreshCalendarRules();	

	        profileUpdater.updateLocationType();

	        profileUpdater.scheduleNextPeriodicTimer();
	        
	        // The location update alarm is scheduled with a 5000 argument.
	        profileUpdater.scheduleLocationAlarm("com.zennolin.action.LOCATION_UPDATE", 5000);
  	    	
	    	if(!profileUpdater.checkRules(action, true, false)){
		        // The stored profile is reapplied with its saved condition, and bootCompleted
		        // tells activateProfile whether this run came from a boot.
		        profileUpdater.activateProfile(profileName, "", "", -1, prefs.getString("condition", ""), false, bootCompleted);
	    	}
		    // This runs last because the ProfileUpdater singleton is used by every step above.
		    profileUpdater.resetInstance();
	  }
}
