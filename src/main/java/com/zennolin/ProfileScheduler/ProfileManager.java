/*
 * Reads one named profile from the database into fields and pushes those settings onto the device:
 * volumes and ringer mode, vibration, ringtones, speakerphone, airplane mode, Wi-Fi, Bluetooth,
 * GPS, mobile data, rotation, screen timeout, touch tones, haptics, sync, wallpaper, brightness,
 * and launching or stopping apps. load fills the fields from the row that getProfileByName returns
 * and logs them. apply then reads those fields and calls equals on the string fields, so load must
 * run first. Most integer settings use -1 for "leave as is", while screen timeout uses 0 for that.
 * Wallpaper work goes to WallpaperTask, which reads this object's context, wallpaper and logger
 * fields, and close releases the adapter opened in the constructor.
 */
package com.zennolin.ProfileScheduler;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(19)
public class ProfileManager {
	/**
	 * Shared with WallpaperTask, which prefixes its own log lines with it.
	 */
	static String LOG_TAG = "ProfileManager";
	Context context;
	private String ringtone, notifSound;
	/**
	 * Each int is set by load. In apply, -1 leaves that setting alone and the on/off switches take
	 * 0 for off and 1 for on, while volumes are stream levels handed straight to AudioManager.
	 */
	private int ringVolume, notifVolume, alarmVolume, mediaVolume, systemVolume, voiceVolume, ringVibrate, notifVibrate, haptic, speaker, airplane;
	private int bluetooth, wifi, gps, autoSync, autoRotate, audible, screenLock, twoGNetwork, mobileNetwork;
	private int screenTimeout, brightness;
	/**
	 * Maps the stored screenTimeout index to milliseconds for SCREEN_OFF_TIMEOUT. apply skips
	 * index 0, so the stored values in use are 1 to 8; for example, 4 gives 120000 ms.
	 */
	private int[] timeoutValues = {-2, 15000, 30000, 60000, 120000, 300000, 600000, 1800000, -1};
	/**
	 * Package-private, like context and logger, so WallpaperTask can read it. It holds the marker
	 * "no_wallpaper", a value handed to ProfileUtils.decodeSampledBitmap, or an empty string for
	 * no change.
	 */
	String wallpaper;
	/**
	 * Both take the form "package" or "package,activity". An empty value or a lone comma means
	 * nothing to do.
	 */
	private String application, killApp;
	private DbAdapter database;
	DebugLog logger;
	/**
	 * Preferences file ACTIVE_PROFILE. The editor is kept so that apply can record the
	 * speakerphone state.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Opens the adapter straight away so load can query it. An SQLException from open is caught
	 * and dropped, so construction always completes.
	 */
	public ProfileManager(Context context) {
		this.context = context;
		this.database = new DbAdapter(context);
		try {
			database.open();
		} catch (SQLException e) {
		}
		this.logger = DebugLog.getInstance(context);
		
		this.prefs = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		this.prefsEditor = prefs.edit();
	}
	
	/**
	 * Passes whatever brightness load stored as the "brightness" extra. apply starts this service
	 * on every run.
	 */
	private void startBrightnessService(Context context) {
		Intent serviceIntent = new Intent(context, UpdateBrightnessService.class);
		serviceIntent.putExtra("brightness", this.brightness);
		context.startService(serviceIntent);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setAirplaneMode(Context context, boolean bEnabled) {
		// On API 17 the flag is written to Settings.Global. Below 17 it goes to Settings.System.
		// Above 17 it is written to Settings.Global only on rooted devices and otherwise nothing
		// happens. Every path that writes also broadcasts the change.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && ProfileUtils.isRooted())) {
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, bEnabled ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", bEnabled);
			context.sendBroadcast(intent);
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Settings.System.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, bEnabled ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", bEnabled);
			context.sendBroadcast(intent);
		}
		
	}
	
	/**
	 * Sets the global automatic-sync switch that covers all accounts.
	 */
	private void setAutoSync(boolean bEnabled) {
		ContentResolver.setMasterSyncAutomatically(bEnabled);
	}
	
	/**
	 * Uses the manager from the field context rather than the parameter. -1 leaves Wi-Fi alone,
	 * values other than 0 or 1 do nothing, and any exception from the manager is swallowed.
	 */
	private void setWifi(Context context) {
		try {
			WifiManager wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
	        //set WiFi
	        if (wifi != -1) {
	        	if (wifi == 0) {
	        		//turn OFF Wifi
	        		wifiManager.setWifiEnabled(false);
	        	}
	        	else if (wifi == 1) {
	        		//turn ON Wifi
	        		wifiManager.setWifiEnabled(true);
	        	}
	        }
		}
		catch (Exception e) {}
	}
	
	private void setHapticFeedback(Context context, boolean bEnabled) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, (bEnabled ? 1 : 0));
	}
	
	/**
	 * Calls enable or disable only when the adapter's current state differs from the wanted one. A
	 * device with no adapter skips the whole step.
	 */
	private void setBluetooth(Context context) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //set Bluetooth
        if (bluetooth != -1) {
            if (mBluetoothAdapter != null) {
            	if (mBluetoothAdapter.isEnabled()) {
            		if (bluetooth == 0) {
            			mBluetoothAdapter.disable();
            		}
            	}
            	else {
            		if (bluetooth == 1) {
            			mBluetoothAdapter.enable();
            		}
            	}
            }
        } 
	}
	
	private void setDtmfTone(Context context, boolean bEnabled) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, (bEnabled ? 1 : 0));
	}
	
	/**
	 * "pkg" starts the package's own launch intent, and "pkg,act" points that intent at activity
	 * act inside pkg. apply filters out "" and "," because splitting "," yields an empty array,
	 * and appStr[0] would then throw.
	 */
	private void launchApp() {
		try {
			PackageManager manager = context.getPackageManager();
			Intent i;
			String packageName = "";
			String activityName = "";
			String[] appStr = application.split(",");
			
			if (appStr[0] != null) {
				packageName = appStr[0];
            }
			
			if (appStr.length > 1) {
				activityName = appStr[1];
            }
			
			// A package without a launch intent makes the lines below throw, and the catch below
			// only logs it.
			i = manager.getLaunchIntentForPackage(packageName);
			// A package alone keeps the launch intent's own activity.
			if (!activityName.equals("")) {
				i.setClassName(packageName, activityName);
			}
			
			Log.d("DEBUG", packageName);
			Log.d("DEBUG", activityName);
			context.startActivity(i);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The stored value indexes timeoutValues; for instance, 3 writes 60000. A value outside 0 to 8
	 * throws here, and nothing in this method catches it.
	 */
	private void setScreenTimeout(Context context) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutValues[this.screenTimeout]);
	}
	
	private void setAutoRotate(Context context, boolean bEnabled) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, (bEnabled ? 1 : 0));
	}
	
	/**
	 * Decoding runs in WallpaperTask rather than on the calling thread, and the wallpaper is set
	 * when the task finishes.
	 */
	private void setWallpaper(Context context) {
		// Do the task in the background thread
		WallpaperTask wallaper_set = new WallpaperTask(this);
		wallaper_set.execute(new Void[0]);
	}
	
	/**
	 * Only the first comma field is used as the name. killProcessesMatching matches it as a plain
	 * substring.
	 */
	private void killApps(Context context) {
		try {
			String packageName = "";
			String[] appStr = this.killApp.split(",");
			
			if (appStr[0] != null) {
				packageName = appStr[0];
            }
			
			if (packageName != null && !packageName.equals("")) {
				killProcessesMatching(context, packageName);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the loaded fields in a fixed order: audio, ringtones, speakerphone, radios, GPS,
	 * mobile data, then rotation, timeout, tones, haptics, sync, wallpaper, brightness and apps.
	 * Each step is skipped by its own unchanged marker.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void apply() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (alarmVolume != -1) audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        if (mediaVolume != -1) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        if (systemVolume != -1) audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        if (voiceVolume != -1) audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        
        /* separate notifVolume and ringVolume if possible */
        try {
	        // Runs before the stream volumes below so that the notification stream can keep its
	        // own level. When both volumes are equal, the setting is left as it is, and any
	        // exception from the write is ignored.
	        if (notifVolume != ringVolume) {
		        Settings.System.putInt(context.getContentResolver(), "notifications_use_ring_volume", 0);
	        }
        }
        catch (Exception e) {}
        
		if (notifVolume != -1) {
			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notifVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        }
		if (ringVolume != -1) {
			audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        }
        
        // Ringer mode comes from the three values together. Ring 0, notif 0 and ringVibrate 1 give
        // vibrate, while the same volumes with ringVibrate 0 give silent. Anything else, such as
        // ring 0, notif 0 and ringVibrate -1, gives normal.
        if (ringVolume == 0 && notifVolume == 0 && ringVibrate == 1) {
        	audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        	Log.d(LOG_TAG, "vibrate mode");
        }
        else if (ringVolume == 0 && notifVolume == 0 && ringVibrate == 0) {
        	audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        	Log.d(LOG_TAG, "silent mode");
        }
        else {
        	audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        	Log.d(LOG_TAG, "normal mode");
        }
        // Logs the levels the AudioManager reports after the changes, not the stored values.
        logger.log(LOG_TAG + ": ringerVol="+audioManager.getStreamVolume(AudioManager.STREAM_RING)+", notifVol="+audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)+", systemVol="+audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), true);

        // The stored value is passed straight through as the vibrate setting, so it must be one
        // that setVibrateSetting accepts.
        if (notifVibrate != -1) {
        	audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, notifVibrate);
        }
        // On Jelly Bean or later, ring vibration is written as the vibrate_when_ringing setting.
        // Older releases use setVibrateSetting instead.
        if (ProfileUtils.isJellyBeanOrLater() && ringVibrate != -1) {
        	Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", ringVibrate);
        }
        else if (ringVibrate != -1) {
        	audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, ringVibrate);
        }

        // A ringtone equal to the generic default-ringtone URI string is skipped. An empty string
        // stores null as the actual default, and any other value is parsed as a URI.
        if (!ringtone.equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString())) {
            try {
                if (!ringtone.equals("")) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(ringtone));
                }
                else {
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, null);
                                Log.d(LOG_TAG, "ringtone uri = null!");
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "set actual default ringtone exception");
                }
        }
        // Same rules as the ringtone above, applied to the notification sound. Failures are only
        // printed.
        if (!notifSound.equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) {
                try {
                        if (!notifSound.equals("")) {
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, Uri.parse(notifSound));
                        }
                        else {
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, null);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        
        Intent i = new Intent("org.openintents.audio.action_volume_update");
		i.putExtra("org.openintents.audio.extra_stream_type", -9999);
		i.putExtra("org.openintents.audio.extra_volume_index", -9999);
        i.putExtra("org.openintents.audio.extra_ringer_mode", -9999);
        context.sendBroadcast(i, null);
		
        //Speakerphone
        if (speaker != -1 && audioManager != null) {
        	if (audioManager.isSpeakerphoneOn()) {
        		if (speaker == 0) {
        			audioManager.setSpeakerphoneOn(false);
        		}
        	}
        	else {
        		if (speaker == 1) {
        			audioManager.setSpeakerphoneOn(true);
        		}
        	}
        	prefsEditor.putBoolean("speaker_mode", speaker == 1 ? true : false);
        	prefsEditor.commit();
        }
		
		// Airplane mode checking should be done first before setBluetooth and setWifi
        int airplaneModeOn;
        Log.d(LOG_TAG, "before airplane1");
        // The airplane flag lives in Settings.Global from API 17 and in Settings.System before
        // that. A missing value reads as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        	airplaneModeOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        else
        	airplaneModeOn = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
	    Log.d(LOG_TAG, "after airplane1");
        // A radio the profile wants on is switched after airplane mode is enabled, and one it
        // wants off or leaves unchanged (-1) is set before.
        if (airplane == 1 && airplaneModeOn == 0) {
        	/* 1st setAirplaneMode(true), 2nd is setWifi(context) and 3rd is setBluetooth(context)
        	 * if Wifi == On and Bluetooth == On
        	 * 	setAirplaneMode(true);
        	 * 	setWifi(context)
        	 * 	setBluetooth(context)
        	 * else if Wifi == On and Bluetooth == Off
        	 * 	setBluetooth(context)
        	 * 	setAirplaneMode(true);
        	 * 	setWifi(context)
        	 * else if Wifi == Off and Bluetooth == On
        	 * 	setWifi(context)
        	 * 	setAirplaneMode(true);
        	 * 	setBluetooth(context)
        	 * else if Wifi == Off and Bluetooth == Off
        	 * 	setBluetooth(context)
        	 * 	setWifi(context)
        	 * 	setAirplaneMode(true);
        	 * */
        	if (wifi == 1 && bluetooth == 1) {
        		setAirplaneMode(context, true);
        		setWifi(context);
        		setBluetooth(context);
        	}
        	else if (wifi == 1) {
        		setBluetooth(context);
        		setAirplaneMode(context, true);
        		setWifi(context);
        	}
        	else if (bluetooth == 1) {
        		setWifi(context);
        		setAirplaneMode(context, true);
        		setBluetooth(context);
        	}
        	else {
        		setBluetooth(context);
        		setWifi(context);
        		setAirplaneMode(context, true);
        	}
        }
        else if (airplane == 0 && airplaneModeOn == 1) {
        	setAirplaneMode(context, false);
        	setWifi(context);
        	setBluetooth(context);
        }
        else {
	        setWifi(context);
	        setBluetooth(context);
        }
        Log.d(LOG_TAG, "after airplane2");
        
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        
        // The settings-widget broadcast below is identical for off and on. Each branch sends it
        // only when both the provider state and the allowed-providers list show the opposite of
        // the wanted state, for example gps 0 with GPS enabled and "gps" listed.
        if (gps != -1) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if ((gps == 0) && (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains("gps"))) {
                    // turn off GPS through the settings widget
                	Intent gpsIntent = new Intent();
                    gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                    gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    gpsIntent.setData(Uri.parse("custom:3"));
                    context.sendBroadcast(gpsIntent);
                }
            } else {
                if ((gps == 1) && (!Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains("gps"))) {
                    // turn on GPS through the settings widget
                	Intent gpsIntent = new Intent();
                    gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                    gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    gpsIntent.setData(Uri.parse("custom:3"));
                    context.sendBroadcast(gpsIntent);
                }
            }
            
            /* only sent on devices below Android 4.4 */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            	Intent gpsIntent = new Intent();
            	gpsIntent.setAction("android.location.PROVIDERS_CHANGED");
                context.sendBroadcast(gpsIntent);
            }
        }
        
        // Runs only when BuildFlags.animateMenu is set. isConnected is true only when the active
        // network is mobile and connected. With Wi-Fi active and mobileNetwork 1, the method is
        // therefore invoked with true, while a state that already matches invokes nothing.
        if (mobileNetwork != -1 && BuildFlags.animateMenu) {
        	Log.d("DEBUG", "mobile network:" + mobileNetwork);
        	String methodName = "setMobileDataEnabled";
        	boolean isConnected = false;
        	try {
        	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	    if (cm != null) {
	        	    NetworkInfo info = cm.getActiveNetworkInfo();
	        	    if (info != null) {
	        	    	if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
	        	    		isConnected = info.isConnected();
					    }
	        	    }
        	    
	        	    // hidden API, reached through reflection
	        	    final Method setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod(methodName, Boolean.TYPE);
	        	    // Needed because the method is not public. Every reflection failure ends in
	        	    // the catches below and is only printed.
	        	    setMobileDataEnabledMethod.setAccessible(true);
	        	    
	        	    if (mobileNetwork == 0 && isConnected) {
	        	    	setMobileDataEnabledMethod.invoke(cm, false);
	        	    }
					else if (mobileNetwork == 1 && !isConnected) {
						setMobileDataEnabledMethod.invoke(cm, true);
	        	    }
        	    }
        	}
        	catch (SecurityException e) {
		    	e.printStackTrace();
		    }
			catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
        if (autoRotate != -1)
        	setAutoRotate(context, (autoRotate == 1));
        Log.d(LOG_TAG, "after rotate");
        
        // Here 0 marks an unchanged timeout, unlike the -1 used by the other settings.
        if (screenTimeout != 0) {
        	setScreenTimeout(context);
        }
        Log.d(LOG_TAG, "after timeout");
        
        if (audible != -1) {
        	setDtmfTone(context, audible == 1);
        }
        
        if (haptic != -1) {
        	setHapticFeedback(context, this.haptic == 1);
        }
        
        if (autoSync != -1)
        	setAutoSync(autoSync == 1);
        
        // Compared with equals, so wallpaper must be non-null; an empty string keeps the current
        // wallpaper.
        if (!wallpaper.equals("")) {
        	setWallpaper(context);
        }
        
        startBrightnessService(context);
        
        if (!(application.equals("")) && !(application.equals(","))) {
        	Log.d("DEBUG", application);
        	launchApp();
        }
        
        if (!(killApp.equals("")) && !(killApp.equals(","))) {
        	killApps(context);
        }
	}
	
	/**
	 * Kills background processes whose names contain regex as a plain substring; for example,
	 * "com.foo" also matches "com.foo.sync". The first 20 running services the manager returns are
	 * checked first, then the running app processes. A name found in both lists is passed to
	 * killBackgroundProcesses twice.
	 */
	@SuppressWarnings("deprecation")
	protected void killProcessesMatching (Context context, String regex) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(20)) {
        	Log.d("DEBUG", "service: " + service.process);
        	if(service.process.contains(regex)) {
        		Log.d("DEBUG", "service killed");
        		activityManager.killBackgroundProcesses(service.process);
        	}
        }

        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
    		Log.d("DEBUG", "process: " + process.processName);
    		if (process.processName.contains(regex)) {
    			Log.d("DEBUG", "process killed");
           	   	activityManager.killBackgroundProcesses(process.processName);
    		}
        }
    }
	
	/**
	 * Reads columns by name from the first row the adapter returns for profileName, then writes
	 * every field to the debug log. When no row matches, the fields keep whatever they held
	 * before, and those values are what gets logged and later applied.
	 */
	public void load(String profileName) {
		Cursor cursor;
		
		cursor = database.getProfileByName(profileName);
			
		if (cursor != null && cursor.moveToFirst()) {
			this.ringVolume = cursor.getInt(cursor.getColumnIndex("ring_vol"));
            this.notifVolume = cursor.getInt(cursor.getColumnIndex("notif_vol"));
            this.alarmVolume = cursor.getInt(cursor.getColumnIndex("alarm_vol"));
            this.mediaVolume = cursor.getInt(cursor.getColumnIndex("media_vol"));
            this.systemVolume = cursor.getInt(cursor.getColumnIndex("system_vol"));
            this.voiceVolume = cursor.getInt(cursor.getColumnIndex("voice_vol"));
            this.ringVibrate = cursor.getInt(cursor.getColumnIndex("ring_vibrate"));
            this.notifVibrate = cursor.getInt(cursor.getColumnIndex("notif_vibrate"));
            this.speaker = cursor.getInt(cursor.getColumnIndex("speaker"));
            this.airplane = cursor.getInt(cursor.getColumnIndex("airplane"));
            this.wifi = cursor.getInt(cursor.getColumnIndex("wifi"));
            this.bluetooth = cursor.getInt(cursor.getColumnIndex("bluetooth"));
            this.mobileNetwork = cursor.getInt(cursor.getColumnIndex("mobile_network"));
            this.twoGNetwork = cursor.getInt(cursor.getColumnIndex("twoG_network"));
            this.gps = cursor.getInt(cursor.getColumnIndex("gps"));
            this.autoSync = cursor.getInt(cursor.getColumnIndex("autosync"));
            this.autoRotate = cursor.getInt(cursor.getColumnIndex("auto_rotate"));
            this.screenLock = cursor.getInt(cursor.getColumnIndex("screen_lock"));
            this.audible = cursor.getInt(cursor.getColumnIndex("audible"));
            this.haptic = cursor.getInt(cursor.getColumnIndex("haptic"));
            this.brightness = cursor.getInt(cursor.getColumnIndex("brightness"));
            this.screenTimeout = cursor.getInt(cursor.getColumnIndex("screen_timeout"));
            this.wallpaper = cursor.getString(cursor.getColumnIndex("wallpaper"));
            this.ringtone = cursor.getString(cursor.getColumnIndex("ringtone"));
            this.notifSound = cursor.getString(cursor.getColumnIndex("notif"));
            this.application = cursor.getString(cursor.getColumnIndex("application"));
            this.killApp = cursor.getString(cursor.getColumnIndex("kill_app"));
		}
		cursor.close();
		
		String logMsg = "activating " + profileName +
				" RV=" + this.ringVolume +
				",NV=" + this.notifVolume +
				",AV=" + this.alarmVolume +
				",MV=" + this.mediaVolume +
				",SV=" + this.systemVolume +
				",VV=" + this.voiceVolume +
				",RVib=" + this.ringVibrate +
				",NVib=" + this.notifVibrate +
				",Speaker=" + this.speaker +
				",APmode=" + this.airplane +
				",Wifi=" + this.wifi +
				",BT=" + this.bluetooth +
				",MNet=" + this.mobileNetwork +
				",2G=" + this.twoGNetwork +
				",GPS=" + this.gps +
				",Sync=" + this.autoSync +
				",SL=" + this.screenLock +
				",AR=" + this.autoRotate +
				",ATouch=" + this.audible +
				",Haptic=" + this.haptic +
				",Brightness=" + this.brightness +
				",Timeout=" + this.screenTimeout +
				",wpaper=" + this.wallpaper +
				",ringtone=" + this.ringtone +
				",notif=" + this.notifSound +
				",app=" + this.application +
				",closeApp=" + this.killApp;
        logger.log(LOG_TAG + ": " + logMsg, true);
	}
	
	/**
	 * Releases the adapter opened in the constructor.
	 */
	protected void close() {
		if (database != null) {
			this.database.close();
		}
	}
}
