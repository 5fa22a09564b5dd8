/*
 * Reacts to a received-SMS intent by setting the notification volume for the message's sender and
 * then restoring volumes afterwards. It first takes baseline volumes from the VolumeManager
 * profile, or from the current streams when "volumeControlPref" is on. Nothing changes during an
 * off-hook call. Otherwise the sender is read from the "pdus" extra and either the contact
 * whitelist or the profile notification volume is applied. The baseline values are then handed to
 * a RestoreVolumeThread.
 */
package com.zennolin.ProfileScheduler;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ReceiveSMSIntentService extends IntentService {
	/**
	 * Static and reassigned at the start of every onHandleIntent, so it is only set once an intent
	 * has been handled.
	 */
	static DebugLog logger;
	static String tag = "ReceiveSMSIntentService";

    public ReceiveSMSIntentService() 
    {
        super("ReceiveSMSIntentService");
    }
    
    /**
     * Returns at once, because the restore work runs on the new RestoreVolumeThread, which gets
     * this service as its context.
     */
    private void restoreVolumes(final int ringerVolume, final int notifVolume, final int systemVolume, 
            final int revSetting, final int notifSetting, final boolean waitForRingtone)
    {
        RestoreVolumeThread rvt = new RestoreVolumeThread(this, waitForRingtone, ringerVolume, notifVolume, systemVolume, revSetting, notifSetting );
        rvt.start();
    }
    
    /**
     * Gives the length in milliseconds of the default notification sound by preparing a
     * MediaPlayer on it. If any step throws, for example when no default sound is set, the result
     * is 0.
     */
    final int getRingtoneDuration()
    {
        int duration=0;
        Uri actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mp = new MediaPlayer();
        try
        {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(this, actualDefaultRingtoneUri);
            mp.prepare();
            duration = mp.getDuration();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Released on every path, also when no sound is set or prepare fails.
            mp.release();
        }
        return duration;
    }
    
    @Override
    protected void onHandleIntent(Intent intent) 
    {
    	logger = DebugLog.getInstance(this);
    	
    	// load new volume
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    	VolumeManager volManager = new VolumeManager(this);
        VolumeSettings volSettings = volManager.loadProfileVolumes();
        int ringVolume = volSettings.ringerVolume;
        int notifVolume = volSettings.notifVolume;
        int sysVolume = volSettings.systemVolume;
        // Ring vibrate is read from the device's current setting, while the other values come from
        // the stored profile.
        int revSetting = volManager.getRingVibrateSetting();
        int notifSetting = volSettings.notifVibrate;
        
        // remember current volume
        if(sharedPref.getBoolean("volumeControlPref", false) == true)
        {
        	// With the preference on, the current stream volumes replace the profile ones, so
        	// restoreVolumes gets the levels in force when the SMS arrived. Notification vibrate
        	// still comes from the profile.
        	ringVolume = volManager.getRingVolume();
        	notifVolume = volManager.getNotifVolume();
        	sysVolume = volManager.getSystemVolume();
        }
        
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Only CALL_STATE_OFFHOOK skips the volume change; a ringing or idle phone goes on.
        int callState = tm.getCallState();
        
        // do not change volume if there is an ongoing call
        if (callState != TelephonyManager.CALL_STATE_OFFHOOK) 
        {
        	logger.log(tag+" - Receive SMS", true);
        	logger.log(tag+" - ringer vol:"+ringVolume+", notif Vol:"+notifVolume+", system vol:"+sysVolume, true);
        	
        	Log.d("DEBUG", "At receiver ringer:"+String.valueOf(ringVolume));
        	
        	String address="";
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                try
                {
                    // "pdus" holds one byte array per message part. The loop uses the messages
                    // array only for its length and parses smsExtra[idx] each time, so address
                    // ends up as the sender of the last part. A missing extra throws inside the
                    // try and leaves address empty.
                    Object[] smsExtra = (Object[]) extras.get( "pdus" );
                    final SmsMessage[] messages = new SmsMessage[smsExtra.length];
                    int idx=0;
                    for (SmsMessage message : messages)
                    {
                        SmsMessage sms = SmsMessage.createFromPdu((byte[])smsExtra[idx]);
                        address = sms.getOriginatingAddress();
                        idx++;
                    }
                } 
                catch(Exception e)
                {
                    address = "";
                } 
                
                // An empty address skips both the volume change and the restore.
                if(address.equals("")==false)
            	{
                	if (sharedPref.getBoolean("enableWhitelistPref", false) == true)
            		{
                		logger.log(tag+": Whitelist is enabled", true);
                		
            			// When applyContactWhitelist returns false, the profile notification
            			// volume is applied instead; when it returns true, nothing more is applied
            			// in this branch.
            			boolean isWhitelist = volManager.applyContactWhitelist(address, VolumeManager.TARGET_NOTIFICATION);
            			
	                	if(isWhitelist == false)
	                	{
	                		logger.log(tag+": Whitelist contact not selected", true);
	                		volManager.applyNotifVolume(notifVolume, notifSetting);
	                		logger.log(tag+": set notif vol="+notifVolume+", notif vibrate="+notifSetting, true);
	                	}
            		}
	                else
	                {
	                	volManager.applyNotifVolume(notifVolume, notifSetting);
	                	logger.log(tag+": set notif vol="+notifVolume+", notif vibrate="+notifSetting, true);
	                }

                	// The volumes captured above are restored on a separate thread, after the
                	// notification sound has played.
                	restoreVolumes(ringVolume, notifVolume, sysVolume, revSetting, notifSetting, true);
            	}
            }
        }
    }
}
