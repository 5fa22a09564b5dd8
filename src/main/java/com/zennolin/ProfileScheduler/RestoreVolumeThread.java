/*
 * Runs as its own thread: it sleeps, then reapplies the five values captured at construction
 * through a new VolumeManager and logs the ring and notification levels.
 */
package com.zennolin.ProfileScheduler;

/*
 * Waits until the ringtone has played and then restores volumes to previous settings.
 */
class RestoreVolumeThread extends Thread {
	@Override
	public void run() {
		try {
			// Delay in ms is the ringtone length plus 2000 ms, e.g. 3000 gives 5000, or 2000 alone
			// when not waiting.
			final int delayTime = (waitForRingtone ? (service.getRingtoneDuration() + 2000) : 2000);
			sleep(delayTime);
		} catch (InterruptedException e) {}

		new VolumeManager(service).applyVolumeSettings(ringVolume, notifVolume, systemVolume, ringVibrate, notifVibrate);

		ReceiveSMSIntentService.logger.log(ReceiveSMSIntentService.tag + ": restore SMS ringer vol=" + ringVolume + ", notif vol=" + notifVolume, true);
	}

	RestoreVolumeThread(ReceiveSMSIntentService rs, boolean wfr, int rv, int nv, int sv, int rvib, int nvib) {
		service = rs;
		waitForRingtone = wfr;
		ringVolume = rv;
		notifVolume = nv;
		systemVolume = sv;
		ringVibrate = rvib;
		notifVibrate = nvib;
	}

	private final boolean waitForRingtone;
	private final int ringVolume;
	private final int notifVolume;
	private final int systemVolume;
	private final int ringVibrate;
	private final int notifVibrate;
	final ReceiveSMSIntentService service;
}
