/*
 * Background thread that puts back the volumes CallStateListener chose for the end of a ring. It
 * keeps the values fixed at construction and optionally waits. It then applies them through a
 * VolumeManager built on the owner's context, logs, and sets the owner's ready flag.
 */
package com.zennolin.ProfileScheduler;

class RingerRestoreThread extends Thread {

    private final int ringerVolume;
    private final int notifVolume;
    private final int systemVolume;
    private final int vibrateMode;
    private final int notifVibrateMode;
    private final boolean delayed;
	final CallStateListener owner;
    
    RingerRestoreThread(CallStateListener owner, boolean delayed, int ringerVolume, int notifVolume, int systemVolume, int vibrate, int notifVibrateSetting) {
    	this.owner = owner;
        this.delayed = delayed;
        this.ringerVolume = ringerVolume;
        this.notifVolume = notifVolume;
        this.systemVolume = systemVolume;
        this.vibrateMode = vibrate;
        // notifVibrateSetting is kept as notifVibrateMode and passed as the fifth argument to
        // applyVolumeSettings.
        this.notifVibrateMode = notifVibrateSetting;
    }

    @Override
    public void run() {

        try {
            // An interrupt only cuts the wait short; the restore below still runs.
            sleep(delayed ? 500 : 0);
        }
        catch (InterruptedException e) { }

        VolumeManager manager = new VolumeManager(owner.context);
        manager.applyVolumeSettings(ringerVolume, notifVolume, systemVolume, vibrateMode, notifVibrateMode);

        CallStateListener.logger.log(CallStateListener.logTag + ": Sound Restored, ringer volume=" + ringerVolume + ", notif volume=" + notifVolume, true);
        // Set last, after the volumes are applied, so a ring arriving during the restore is still
        // ignored.
        owner.ready = true;
    }

}
