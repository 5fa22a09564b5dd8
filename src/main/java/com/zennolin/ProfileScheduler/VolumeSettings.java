/*
 * Immutable snapshot: the constructor sets five public final ints once, and nothing changes them
 * afterwards.
 */
package com.zennolin.ProfileScheduler;

/**
 * The ring, notification and system volumes and the two vibrate settings of one profile, as
 * VolumeManager.loadProfileVolumes() reads them.
 */
public class VolumeSettings {
	public final int ringerVolume;
	public final int notifVolume;
	public final int systemVolume;
	public final int vibrateMode;
	public final int notifVibrate;

	/**
	 * All five parameters are ints, so swapped arguments still compile; callers must pass them in
	 * field order.
	 */
	public VolumeSettings(int ringerVolume, int notifVolume, int systemVolume, int vibrateMode, int notifVibrate) {
		this.ringerVolume = ringerVolume;
		this.notifVolume = notifVolume;
		this.systemVolume = systemVolume;
		this.vibrateMode = vibrateMode;
		this.notifVibrate = notifVibrate;
	}
}
