/*
 * Background service that collects the events the profile rules react to. onStartCommand registers
 * one RuleIntentReceiver for headset, battery, Wi-Fi supplicant, Bluetooth ACL, screen on/off and
 * the app's SENSOR_MATCHED broadcast. It also watches calendar instances through a
 * CalendarObserver. When RULE_PREF enables it, it listens to the orientation sensor, whose
 * readings are classified, throttled, written to RULE_PREF and announced as SENSOR_MATCHED. The
 * shared prefs field must be set before the sensor starts, which both onStartCommand and
 * onActivityBound do, and onDestroy removes receivers, observer and sensor listener.
 */
package com.zennolin.ProfileScheduler;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class PSService extends Service{
	/**
	 * The single receiver for all eight filters; it is created once and reused across restarts.
	 */
	private RuleIntentReceiver ruleReceiver;
	private CalendarObserver instanceObserver;
	private SharedPreferences prefs;
	private static DebugLog logger;
	//Broadcast Receivers def
	private  IntentFilter sensorMatchedFilter;
	private  IntentFilter batteryFilter;
	private  IntentFilter headsetFilter;
	private  IntentFilter btConnectedFilter;
	private  IntentFilter btDisconnectedFilter;
	private  IntentFilter wifiFilter;
	private  IntentFilter screenOnFilter;
	private  IntentFilter screenOffFilter;
	
	/**
	 * Watches the calendar's "/instances/when" URI with notifyForDescendants false, so only
	 * changes reported at that exact URI reach the observer. Any failure is printed and swallowed,
	 * leaving the service running without calendar updates.
	 */
	public void registerInstanceObserver (){
		try{
			// A later start replaces the observer of an earlier one, which is unregistered first.
			if (instanceObserver != null){
				getContentResolver().unregisterContentObserver(instanceObserver);
			}
			instanceObserver = new CalendarObserver(this);
			Uri uri = Uri.parse(ProfileUtils.getCalendarAuthority(this) + "/instances/when");
			getContentResolver().registerContentObserver(uri, false, instanceObserver);
			Log.i("LOG", "register observer");
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Filters are built once and reused. All eight are registered on the single ruleReceiver, so
	 * one unregisterReceiver call removes them all. A later start first drops the filters of an
	 * earlier one, so each broadcast arrives once.
	 */
	public void registerReceivers (){
		if (batteryFilter == null){
			batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		}
		if (headsetFilter == null){
			headsetFilter = new IntentFilter (Intent.ACTION_HEADSET_PLUG);
		}
		if (wifiFilter == null){
			wifiFilter = new IntentFilter (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		}
		if (btConnectedFilter == null){
			btConnectedFilter = new IntentFilter (BluetoothDevice.ACTION_ACL_CONNECTED);
		}
		if (btDisconnectedFilter == null){
			btDisconnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		}
		if (sensorMatchedFilter == null){
			sensorMatchedFilter = new IntentFilter("com.zennolin.action.SENSOR_MATCHED");
		}
		if (screenOnFilter == null){
			screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		}
		if (screenOffFilter == null){
			screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		}
		if (ruleReceiver == null){
			ruleReceiver = new RuleIntentReceiver();
		} else {
			unregisterReceiver(ruleReceiver);
		}
	    registerReceiver(ruleReceiver,headsetFilter);
	    registerReceiver(ruleReceiver,batteryFilter);
	    registerReceiver(ruleReceiver,wifiFilter);
	    registerReceiver(ruleReceiver,btConnectedFilter);
	    registerReceiver(ruleReceiver,btDisconnectedFilter);
	    // The app's own broadcast: from Android 14 an app action needs the exported flag.
	    if (Build.VERSION.SDK_INT >= 26)
	    	registerReceiver(ruleReceiver,sensorMatchedFilter,Context.RECEIVER_NOT_EXPORTED);
	    else
	    	registerReceiver(ruleReceiver,sensorMatchedFilter);
	    registerReceiver(ruleReceiver,screenOnFilter);
	    registerReceiver(ruleReceiver,screenOffFilter);
	}
	
	public void unregisterReceivers(){
		if (ruleReceiver == null){
			ruleReceiver = new RuleIntentReceiver();
		}
		unregisterReceiver(ruleReceiver);	
	 }
	
	/**
	 * instanceObserver is assigned only in registerInstanceObserver; onDestroy calls this after
	 * the receivers are dropped.
	 */
	public void unregisterInstanceObserver(){
		ContentResolver resolver = getContentResolver();
		resolver.unregisterContentObserver(instanceObserver);
	}
	
	private SensorManager		sensorManager;    
	private SensorEventListener sensorListener = new SensorListener(this);
	/**
	 * lastOrientationTime starting at 0 makes the first gap far above three minutes, so the first
	 * classified reading is always saved.
	 */
	private String 				lastOrientation = "non_flat";
	private long 				lastOrientationTime = 0;
	
    private void logSpeed(SensorEvent event){
        final float alpha = 0.8f;
        double speed = 0;
        float[] gravity = new float[3];
        // Isolate the force of gravity with the low-pass filter.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
        float x1 = event.values[0] - gravity[0];
        float y1 = event.values[1] - gravity[1];
        float z1 = event.values[2] - gravity[2];
        speed = Math.sqrt(x1*x1 + y1*y1 + z1*z1);
        logger.log("speed (m2/s):" + speed, true);		
	}
	
	/**
	 * commit finishes the write before the broadcast is sent, so anything handling SENSOR_MATCHED
	 * finds the new value under "orientation" in RULE_PREF.
	 */
	private void saveOrientation(String orientation){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("orientation", orientation);
		editor.commit();    				
		Intent intent = new Intent();
		intent.setAction("com.zennolin.action.SENSOR_MATCHED");
		sendBroadcast(intent);	
		logger.log("PSService- Orientation change:" + orientation, true);
	}
	
    /**
     * Classifies the orientation sensor's pitch (values[1]) and roll (values[2]), both in degrees.
     * Pitch in (175, 180] or [-180, -175) with roll in (-4, 4) is "flat_down". Pitch in (-5, 5)
     * with the same roll is "flat_up". Anything else is "non_flat".
     */
    final void detectOrientation(SensorEvent event) {
        String orientation = "non_flat";

       	int FLAT_TOLERANCE = 5;
       	int ROLL_TOLERANCE = 4;
        Calendar c = Calendar.getInstance();
        long timeDiff = c.getTimeInMillis() - lastOrientationTime;
        float y,z;
        y = event.values[1];
        z = event.values[2];
        // Math.abs covers both signs of pitch: y = -177 with z = 2 gives flat_down, while y = 3
        // with z = 2 gives flat_up.
        if (Math.abs(y) > (180 - FLAT_TOLERANCE) && Math.abs(y) <= 180 && (z > (0-ROLL_TOLERANCE) && z<ROLL_TOLERANCE)){
			orientation = "flat_down";			
        }
        else if (y > (0 - FLAT_TOLERANCE) && y < FLAT_TOLERANCE && (z>(0- ROLL_TOLERANCE) && z<ROLL_TOLERANCE)){
			orientation = "flat_up";
        }
        // Throttle: a changed orientation is saved only when more than 10 s have passed since the
        // last save, and any reading is saved after more than 3 min. Example: flat_up saved at 0
        // s, flat_down at 6 s is ignored, and flat_down at 12 s is saved; an unchanged orientation
        // is re-saved and rebroadcast once 3 min pass.
        if ((lastOrientation.equals(orientation) == false && timeDiff > (10*1000)) || timeDiff > (3*60*1000)){
        	logger.log("PSService - getOrientation x:" + y + " y:" + z, true);
        	lastOrientation = orientation;
        	lastOrientationTime = c.getTimeInMillis();
			saveOrientation(orientation);	}
	}  
	
	long sensorDelay = 0;
	long minSensorInterval = 10 * 1000;
	public void registerSensorListener() {
		logger.log("PSService - register sensor.", true);
		// TYPE_ORIENTATION delivers angles in degrees, with values[1] and values[2] being the
		// pitch and roll that detectOrientation reads.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// sampling period in microseconds (10 s)
	    sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 10000000);
	}
	/**
	 * The same binder instance is returned from onBind for every bind.
	 */
	private final IBinder binder = new ServiceBinder(this);
	
	/**
	 * ScenarioActivity binds after a rule changed: the orientation sensor starts when a rule now
	 * needs it.
	 */
	void onActivityBound(){
		// prefs is assigned here too, so saveOrientation has RULE_PREF when the sensor is started
		// from this path.
		prefs = getSharedPreferences("RULE_PREF", 0);
		if (prefs.getBoolean("orientation_sensor", false)){
			registerSensorListener();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent){
		return binder;
	}

	@Override
	public void onCreate() {
        	super.onCreate();
        	Log.d("PSService", "onCreate");
    		// logger is static and set here, before onStartCommand or any sensor callback writes
    		// to it.
    		logger = DebugLog.getInstance(this);
	}

	@Override
	public void onDestroy(){
		Log.d("PSService", "onDestroy");
		unregisterReceivers();	
		unregisterInstanceObserver();
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorListener);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("PSService", "onStart");
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	    // prefs is read first because saveOrientation needs it once the sensor listener is
	    // registered below.
	    prefs = getSharedPreferences("RULE_PREF", 0);
	    
	    logger.log("PSService - OnStartCommand", true);
		registerReceivers();	
		registerInstanceObserver();
		if (prefs.getBoolean("orientation_sensor",false)){
			registerSensorListener();
		}
		
        // START_STICKY has the system recreate the service after it is killed and call
        // onStartCommand again, which re-registers receivers, observer and sensor.
        return START_STICKY;
    }
}
