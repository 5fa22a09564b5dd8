/*
 * Runs as a started service that turns system and app broadcasts into rule checks. processIntent
 * matches the action against a RuleManager scenario, stores related state in the "RULE_PREF"
 * preferences, and calls ProfileUpdater.checkRules only when a matching scenario is active. It
 * then releases both helpers and stops itself. Location polling alternates LOCATION_UPDATE and
 * LOCATION_CHECK alarms. These alarms share "retryCounter" and "lastUpdate" with
 * checkUserLocation, which registers for location updates and reads the serving cell ID.
 */
package com.zennolin.ProfileScheduler;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class RuleService extends Service 
{
	/**
	 * Set in onCreate, so it is ready before any intent reaches processIntent.
	 */
	DebugLog logger;
	/**
	 * Fetched lazily on the first map-location check and kept for later calls.
	 */
	LocationManager locationManager;
	
	/**
	 * Returns true when a provider was asked for updates or a GSM/CDMA cell ID was read. It writes
	 * the provider flags, the cell ID and the retry state into RULE_PREF either way.
	 */
	private boolean checkUserLocation()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String locationProviderPref = sharedPref.getString("locationProviderPref", String.valueOf(0));
		
		Log.d("DEBUG", "getUserLocation");
		Log.d("DEBUG", "checking...");
		logger.log("RuleService: checking user location...", true);
		
		PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
		// A partial wake lock keeps the CPU running for the whole check and is released just
		// before returning.
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Keep_CPU_On");
		lock.acquire();
		
		int currentCellID = -1;
		boolean isCellAvailable = false;
		boolean isGPSEnabled = false;
		boolean isNetworkEnabled = false;
		boolean isLocationAvailable=false;
		
		// Providers are considered only when a map-location rule exists; otherwise both flags stay
		// false and no updates are requested.
		if(ProfileUtils.containsMapLocation(this))
		{
			Log.d("DEBUG", "map location exist");
			
			if (locationManager == null) 
			{  
				locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			}
			
			// provider preference "1" excludes the network provider, "2" excludes GPS
			try
			{
				if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)==true && locationProviderPref.equals(String.valueOf(1)) == false )
					isNetworkEnabled = true;
			}
			catch(Exception e){}
				
			try
			{ 
				if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)==true && locationProviderPref.equals(String.valueOf(2)) == false)
					isGPSEnabled = true;
			}
			catch(Exception e){}
		}
		
		if (!isGPSEnabled && !isNetworkEnabled) 
        {
			isLocationAvailable = false;
    	}
        else 
        {
        	// The network provider wins when both are usable. A new LocationUpdateListener is
        	// registered with a 60000 ms (one minute) interval and a 0 m minimum distance.
        	if (isNetworkEnabled) 
            {
            	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, new LocationUpdateListener(this));
                logger.log("RuleService: request location via mobile data", true);
            } 
        	else 
            {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, new LocationUpdateListener(this));
                logger.log("RuleService: request location via GPS", true);
            }
        	isLocationAvailable = true;
        }
		
		isCellAvailable = ProfileUtils.containsCellId(this);
		boolean isCellIdLogEnabled = this.getSharedPreferences("ACTIVE_PROFILE", 0).getBoolean("cellid_recorder", false);
		// The cell lookup runs only if a cell-ID rule exists or the recorder is on, and only when
		// BuildFlags.autoRestore is set.
		if ((isCellAvailable || isCellIdLogEnabled) && BuildFlags.autoRestore==true)
		{
			Log.d("DEBUG", "cell id exist");
			try
			{
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				
				CellLocation cl = tm.getCellLocation();
		        if (cl instanceof GsmCellLocation) 
		        {
		            // GSM supplies the cell ID and CDMA the base station ID, and both go into
		            // currentCellID. Any other type, or an exception, leaves it at -1.
		            currentCellID = ((GsmCellLocation) tm.getCellLocation()).getCid();
		            isLocationAvailable = true;
		            logger.log("RuleService: cell ID="+String.valueOf(currentCellID), true);
		        }
		        else if (cl instanceof CdmaCellLocation) 
		        {
		            currentCellID = ((CdmaCellLocation) tm.getCellLocation()).getBaseStationId();
		            logger.log("RuleService: cell ID="+String.valueOf(currentCellID), true);
		            isLocationAvailable = true;
		        }
			}
			catch(Exception e){}
			
			// The recorder stores the ID together with the current time in milliseconds, written
			// as a string.
			if(isCellIdLogEnabled && currentCellID!=-1)
			{
    			DbAdapter mDb = new DbAdapter(this);
    			try
    			{
    				Calendar c = Calendar.getInstance();
        			
	    			mDb.open();
	    			if(currentCellID!=-1)
	    				mDb.insertCellId(currentCellID, String.valueOf(c.getTimeInMillis()));
	    			
	    			// keep at most 30 recorded cell ids
	    			while(mDb.countRows("cell_ids")>30)
	    	    	{
	    	    		// Deletes one oldest row per pass and recounts, so 32 rows take two
	    	    		// deletions.
	    	    		mDb.deleteOldestCellId();
	    	    	}
    			}
    			catch(SQLException sqle)
    			{
    				
    			}
    			finally
    			{
    				mDb.close();
    			}
			}
		}
			
		SharedPreferences ruleState = getSharedPreferences("RULE_PREF", 0);
		SharedPreferences.Editor editor = ruleState.edit();
		
		editor.putBoolean("gpsEnable", isGPSEnabled);
		editor.putBoolean("networkEnable", isNetworkEnabled);
		
		// Stored even when unknown, in which case the value is -1.
		editor.putLong("cell_id", currentCellID);
		if(!isGPSEnabled && !isNetworkEnabled)
		{
			editor.putString("accuracy", "");
		}
		// "retryCounter" is reset and "lastUpdate" stamped only for a valid cell ID with a cell-ID
		// rule present. The LOCATION_CHECK branch reads both to decide whether to retry.
		if(currentCellID != -1 && isCellAvailable)
		{
			Calendar calendar = Calendar.getInstance();
	
			editor.putInt("retryCounter", 0);
			editor.putLong("lastUpdate", calendar.getTimeInMillis());
		}
		editor.commit();

		lock.release();
		
		return isLocationAvailable;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        processIntent(intent);
        // START_NOT_STICKY means the system does not recreate the service after killing it, and
        // each intent is handled within this call.
        return START_NOT_STICKY;
    }
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d("RuleService", "onCreate");
		
		logger = DebugLog.getInstance(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	/**
	 * Handles one intent completely and then calls stopSelf; a null intent is only logged.
	 */
	protected void processIntent(final Intent intent)
	{
		if(intent==null)
    		Log.d("RuleService", "intent is null");
    	else
    	{
    		Log.d("RuleService", "intent is not null");
    		String action = intent.getAction();
    		Log.d("RuleService", action);
    		
    		final RuleManager rm = new RuleManager(this); 
    		ProfileUpdater pu = ProfileUpdater.getInstance(getApplicationContext());
    		
    		// With rules disabled, the helpers are released and the service stops without looking
    		// at the action.
    		if(pu.isRuleEnabled() == false)
        	{
        		rm.release();
        		pu.resetInstance();
        		this.stopSelf();
        	}
        	else
        	{
        		SharedPreferences prefs = getSharedPreferences("RULE_PREF", 0);
        		boolean doCheckRule = false;
        		
        		// Each branch sets doCheckRule only if the scenario number it passes to
        		// isScenarioActive is active.
        		if(action.equals(Intent.ACTION_HEADSET_PLUG) == true)
        		{
        			if(intent.hasExtra("state")==true && rm.isScenarioActive(1) == true)
        				doCheckRule=true;
            	}
            	else if(action.equals(Intent.ACTION_DOCK_EVENT)==true)
            	{
            		if(intent.hasExtra(Intent.EXTRA_DOCK_STATE)==true)
					{	
						int dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);
						if(rm.isScenarioActive(9)==true || rm.isScenarioActive(3) == true)
							doCheckRule=true;
						
						// The dock state is recorded whether or not a check follows; when the
						// extra is absent, nothing is recorded.
						rm.setDockStatus(dockState);
					}
            	}
            	else if (action.equals("android.intent.action.ACTION_POWER_CONNECTED"))
    			{
            		if(rm.isScenarioActive(2) == true)
            			doCheckRule = true;
    			} 
    			else if (action.equals(Intent.ACTION_POWER_DISCONNECTED))
    			{
    				if(rm.isScenarioActive(2) == true)
            			doCheckRule = true;
    			}
    			else if (action.equals(Intent.ACTION_BATTERY_CHANGED))
    			{
    				// The level is taken as a percentage of the scale. For example, level 45 on
    				// scale 50 gives 45*100/50.0 = 90. Missing extras leave the value at -1.
    				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    				double scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    				double batteryLevelPercentage = -1;
    				
    				if (level >= 0 && scale > 0) 
    					batteryLevelPercentage = Math.round(level*100/scale);
    				
    				logger.log("RuleService - Battery level:"+batteryLevelPercentage, true);
    				
    				// The previous level, defaulting to 100, is read before the new one is stored.
    				// A check follows only on a change, such as 90 to 89.
    				int currentBatteryLevel = prefs.getInt("current_battery_level", 100);
    				
    				SharedPreferences.Editor editor = prefs.edit();
    				editor.putInt("current_battery_level", (int)batteryLevelPercentage);
    				editor.commit();
    				if(rm.isScenarioActive(4) == true && currentBatteryLevel != batteryLevelPercentage)
    					doCheckRule = true;
    			}
    			else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
    			{
    				if(rm.isScenarioActive(7) == true)
    					doCheckRule = true;
    			}
    			else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) 
    			{
    				if(rm.isScenarioActive(7) == true)
    					doCheckRule = true;
    			}
    			else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
    			{
    				if(rm.isScenarioActive(6) == true)
    					doCheckRule = true;
    			}
    			else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) 
    			{
    				Log.d("DEBUG", "BT connected:"); 
					if(intent.hasExtra(BluetoothDevice.EXTRA_DEVICE)==true)
					{
						// The connected name is saved, and a matching "disconnectedBTDevice" entry
						// is cleared. The disconnect branch below mirrors this.
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						String BTdeviceName = device.getName();
						
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("connectedBTDevice", BTdeviceName);
						
						String lastDisconnectedDevice = prefs.getString("disconnectedBTDevice", "");
						
						if(lastDisconnectedDevice.equals(BTdeviceName)==true)
	    				{
	    					editor.putString("disconnectedBTDevice", "");
	    					logger.log("RuleService: BT device connected - "+BTdeviceName, true);
	    				}
						
						editor.commit();
						
						if(rm.isScenarioActive(6) == true)
        					doCheckRule = true;
						Log.d("DEBUG", "connected:"+BTdeviceName);
					}
    			}
    			else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) 
    			{
    				if(intent.hasExtra(BluetoothDevice.EXTRA_DEVICE)==true)
					{
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						String BTdeviceName = device.getName();
						
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("disconnectedBTDevice", BTdeviceName);
						
						String lastConnectedDevice = prefs.getString("connectedBTDevice", "");
						if(lastConnectedDevice.equals(BTdeviceName)==true)
	    				{
	    					editor.putString("connectedBTDevice", "");
	    					logger.log("RuleService: BT device disconnected - "+BTdeviceName, true);
	    				}
						
						editor.commit();
						
						if(rm.isScenarioActive(6) == true)
        					doCheckRule = true;
					}
    			}
    			else if (action.equals("com.zennolin.action.LOCATION_UPDATE")) 
    			{	
    				// The incremented counter is committed before checkUserLocation runs, so a
    				// reset to 0 inside that call wins. A LOCATION_CHECK then follows after 5000
    				// ms.
    				int retryCounter = prefs.getInt("retryCounter", 0)+1;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("retryCounter", retryCounter);
					editor.commit();
    				
					checkUserLocation();
					pu.scheduleLocationAlarm("com.zennolin.action.LOCATION_CHECK", 5000);		
					Log.d("DEBUG", "update location");
    			}
    			else if (action.equals("com.zennolin.action.LOCATION_CHECK")) 
    			{	
    				int retryCounter = prefs.getInt("retryCounter", 0);
    				long lastUpdateTime = prefs.getLong("lastUpdate", 0);
    				Calendar now = Calendar.getInstance();
    				
    				SharedPreferences.Editor editor = prefs.edit();
    				long timeGap = now.getTimeInMillis()-lastUpdateTime;
    				
    				// retry up to three times while the last update is at least five minutes old
    				if(retryCounter==0 || retryCounter>3 || timeGap < 5*60*1000)
    				{
    					// The interval comes from "locationCheckFreqPref" parsed as milliseconds,
    					// defaulting to 600000 (ten minutes).
    					pu.scheduleLocationAlarm("com.zennolin.action.LOCATION_UPDATE", Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("locationCheckFreqPref", "600000")));
    					editor.putInt("retryCounter", 0);
    					logger.log("RuleService: checked location and sleep", true);
    					doCheckRule = true;
    				}
    				else
    				{
    					pu.scheduleLocationAlarm("com.zennolin.action.LOCATION_CHECK", retryCounter*10000);
    					editor.putInt("retryCounter", ++retryCounter);
    					logger.log("RuleService: retry location checking..."+String.valueOf(retryCounter), true);
    				}
					editor.commit();
    			}
    			else if (action.equals("com.zennolin.action.SENSOR_MATCHED"))
				{
    				Log.d("DEBUG", "orientation matched");
    				doCheckRule = true;
				}
    			else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) 
    			{
    				Log.d("DEBUG", "airplane mode change");
    				// Airplane mode re-reads the location only when a cell-ID rule exists.
    				if(ProfileUtils.containsCellId(this))
    				{
    					checkUserLocation();
    					doCheckRule = true;
    				}
    			}
    			else if (action.equals("com.zennolin.action.CALENDAR_CHECK")) 
    			{
    				// The calendar path refreshes the rules and schedules the next event, without
    				// a rule check.
    				rm.refreshRules();
    				rm.scheduleNextCalendarEvent();
    				Log.d("LOG", "calendar check");	
    				
    			}
    			else if(action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_SCREEN_ON))
    			{
    				SharedPreferences.Editor editor = prefs.edit();
    				if(action.equals(Intent.ACTION_SCREEN_ON))
    					editor.putBoolean("screen_state", true);
    				else
    					editor.putBoolean("screen_state", false);
    				editor.commit();
    				
    				if(rm.isScenarioActive(12) == true)
    					doCheckRule = true;
    			}
    			else if(action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED))
    			{
    				// NFC discovery only shows a toast and sets no rule check.
    				Toast.makeText(this, "NFC detected!", 2000).show();
    			}
                
                // RuleManager is released before checkRules runs; checkRules gets the action
                // string and two false flags.
                rm.release();
    			
                if(doCheckRule==true)
                {
            		Log.d("RuleService", "going to check rule:"+action);	
            		pu.checkRules(action, false, false);
                }
                
                // The ProfileUpdater singleton is reset after each handled intent.
                pu.resetInstance();
                
	            this.stopSelf();
	            return;
        	}
    	}
	}
	
	@Override
	public void onDestroy()
	{
		Log.d("RuleService", "onDestroy");
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		Log.d("RuleService", "onStart");

	}
	
}
