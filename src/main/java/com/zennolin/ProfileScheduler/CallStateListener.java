/*
 * Lowers or changes the ringer while a call rings and puts the volumes back once the phone leaves
 * the ringing state. One shared instance handles each call-state change. On RINGING it saves the
 * volumes to restore in the ACTIVE_PROFILE preferences. It then applies the profile's ringer state
 * unless the contact whitelist handles the number, and marks itself busy. On the next non-ringing
 * state it passes the values to a RingerRestoreThread, which applies them after a short wait and
 * clears the busy flag. The ready and volumesSaved flags together pair each handled ring with
 * exactly one restore.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallStateListener extends PhoneStateListener {

    /**
     * Replaced on every getInstance call; RingerRestoreThread also logs through it.
     */
    static DebugLog logger;
    static String logTag = "MyPhoneStateListener";
    Context context;
    /**
     * False from the moment a ring is handled until RingerRestoreThread has applied the restore,
     * so RINGING callbacks in between change nothing.
     */
    boolean ready = true;
    /**
     * Set only after a ring saved volumes, so a non-ringing state without a preceding ring, such
     * as going off hook for an outgoing call, restores nothing.
     */
    private boolean volumesSaved = false;
    private static CallStateListener instance;

    private CallStateListener(Context context) {
        this.context = context;
        Log.d("DEBUG", "new PhoneStateListener");
    }

    /**
     * Only the context from the first call is kept for the life of the instance; later calls just
     * refresh the logger.
     */
    public static CallStateListener getInstance(Context context) {
        logger = DebugLog.getInstance(context);

        if (instance == null) {
            instance = new CallStateListener(context);
            logger.log(logTag + ": new PhoneStateListener", true);
        }

        return instance;
    }


    /**
     * The work runs off the callback thread; with delayed true the thread waits 500 ms before
     * applying anything.
     */
    private void restoreVolumes(int ringerVolume, int notifVolume, int systemVolume, int vibrate, int notifVibrateSetting, boolean delayed) {
        new RingerRestoreThread(this, delayed, ringerVolume, notifVolume, systemVolume, vibrate, notifVibrateSetting).start();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        VolumeManager manager = new VolumeManager(context);

        if (state == TelephonyManager.CALL_STATE_RINGING) {
            logger.log(logTag + ": CALL_STATE_RINGING", true);

            // a call is already in progress
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Returning here leaves ready and volumesSaved untouched, so the restore pending for
            // the ongoing call still happens.
            if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                return;
            }

            if (ready) {
                //enable speaker phone if requested
                if (manager.isSpeakerEnabled()) {
                    audioManager.setSpeakerphoneOn(true);
                }

                //save current state
                VolumeSettings volumeSettings = manager.loadProfileVolumes();
                SharedPreferences sprefs = context.getSharedPreferences("ACTIVE_PROFILE", 0);

                int ringerVolume = volumeSettings.ringerVolume;
                int notifVolume = volumeSettings.notifVolume;
                int systemVolume = volumeSettings.systemVolume;
                int vibrate = volumeSettings.vibrateMode;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                boolean profileVolumeControl = prefs.getBoolean("volumeControlPref", false);

                // With volume control on, the device's current volumes replace the profile's, so
                // they are what gets saved and what the ringer is set to; e.g. a device ring
                // volume of 4 is stored as 4 and applied as 4.
                if (profileVolumeControl) {
                    ringerVolume = manager.getRingVolume();
                    notifVolume = manager.getNotifVolume();
                    systemVolume = manager.getSystemVolume();
                }
                Log.d("MyPhoneStateListener", " vibrate:" + vibrate);

                SharedPreferences.Editor editor = sprefs.edit();
                editor.putInt("ringer_volume", ringerVolume);
                editor.putInt("notif_volume", notifVolume);
                editor.putInt("system_volume", systemVolume);
                editor.commit();

                logger.log(logTag + ": ringerVol=" + ringerVolume + ", notifVol=" + notifVolume + ", systemVol=" + systemVolume, true);

                volumesSaved = true;

                boolean enableWhitelist = prefs.getBoolean("enableWhitelistPref", true);
                if (enableWhitelist) {
                    logger.log(logTag + ": Whitelist is enabled", true);
                    // Only when applyContactWhitelist returns false are the ringer state applied
                    // and the update broadcast; on true no ringer change is made here.
                    if (!manager.applyContactWhitelist(incomingNumber, VolumeManager.TARGET_RINGER)) {
                        logger.log(logTag + ": Whitelist contact not selected", true);
                        manager.applyRingerState(ringerVolume, vibrate);
                        logger.log(logTag + ": Set ringer volume=" + ringerVolume + " vibrate=" + vibrate, true);
                        manager.broadcastVolumeUpdate();
                    }
                }
                else {

                    logger.log(logTag + ": Whitelist is NOT enabled", true);
                    manager.applyRingerState(ringerVolume, vibrate);
                    logger.log(logTag + ": Set ringer volume=" + ringerVolume + " vibrate=" + vibrate, true);

                    Log.d("DEBUG", "change ringtone");
                    manager.broadcastVolumeUpdate();
                }

                ready = false;
            }
        }
        else {
            // OFFHOOK and IDLE both land here, so answering a call already restores the volumes,
            // and the IDLE that follows finds volumesSaved false and does nothing.
            logger.log(logTag + ": CALL_STATE_OFFHOOK || CALL_STATE_IDLE", true);

            if (volumesSaved) {

                VolumeSettings volumeSettings = manager.loadProfileVolumes();
                SharedPreferences sprefs = context.getSharedPreferences("ACTIVE_PROFILE", 0);

                int ringerVolume = volumeSettings.ringerVolume;
                int notifVolume = volumeSettings.notifVolume;
                int systemVolume = volumeSettings.systemVolume;
                int vibrate = volumeSettings.vibrateMode;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                boolean profileVolumeControl = prefs.getBoolean("volumeControlPref", false);

                // Saved values are read back only with volume control on; otherwise the profile's
                // own volumes are restored. Each default is the current device volume, used if
                // that key was never written.
                if (profileVolumeControl) {
                    //restore previous values
                    ringerVolume = sprefs.getInt("ringer_volume", manager.getRingVolume());
                    notifVolume = sprefs.getInt("notif_volume", manager.getNotifVolume());
                    systemVolume = sprefs.getInt("system_volume", manager.getSystemVolume());
                }

                restoreVolumes(ringerVolume, notifVolume, systemVolume, vibrate, manager.getNotifVibrateSetting(), true);

                //re-enable speaker phone if it was enabled
                if (sprefs.getBoolean("speaker_mode", false)) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setSpeakerphoneOn(true);
                }

                volumesSaved = false;
            }
        }

        super.onCallStateChanged(state, incomingNumber);

    }
}
