/*
 * Reads and sets the phone's ring, notification and system volumes and vibrate settings, and loads
 * per-profile values from the app database. The active profile name comes from the ACTIVE_PROFILE
 * preferences under "name". loadProfileVolumes, getWhitelistedCaller and isSpeakerEnabled each
 * open their own DbAdapter, query that profile and close it. applyContactWhitelist chains these
 * parts: it turns a caller number into a contact name, checks the active profile's whitelist, and
 * on a match applies the stored values through applyRingerState or applyNotifVolume. Several
 * setters treat -1 as leaving a value unchanged.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;

import com.zennolin.ProfileSchedulerPlus.R;

public class VolumeManager {

	/**
	 * Source of every AudioManager, content resolver, preference and database access; each method
	 * fetches AudioManager from it again instead of caching one.
	 */
	private Context context;
	/**
	 * Target codes for applyContactWhitelist: TARGET_RINGER applies the whitelist's ring values,
	 * and any other value applies the notification values.
	 */
	public static int TARGET_RINGER = 0;
	public static int TARGET_NOTIFICATION = 1;
	private static String TAG = "MyPhoneSettings";
	/**
	 * Shared DebugLog from getInstance that records the ringer-mode and whitelist decisions made
	 * below.
	 */
	private DebugLog logger;

	public VolumeManager(Context context) {
		this.context = context;
		this.logger = DebugLog.getInstance(context);
	}

	/**
	 * Returns the ring stream index in the device's own range, which starts at 0, not a
	 * percentage.
	 */
	public int getRingVolume() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_RING);
	}

	/**
	 * Turns a phone number into a contact display name through the PhoneLookup filter URI, using
	 * the first matching row. It returns "" when there is no match or the name is null. When the
	 * query throws, for example when the cursor is null, the catch sets name to "" while
	 * foundContact stays true, so "" is returned as well.
	 */
	public String lookupContactName(String phone_number) {
		String name = "";
		Cursor cursor = null;
		Boolean foundContact = true;
		try {
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phone_number));

			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
				// A null display name counts as not found, so callers get "" rather than null.
				foundContact = name != null;
			} else {
				name = null;
				foundContact = false;
			}
		} catch (Exception e) {
			name = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.d("DEBUG", "contact display name:" + name);
		return foundContact == true ? name : "";
	}

	/**
	 * Writing VIBRATE_WHEN_RINGING goes through Settings.System, which needs permission to write
	 * system settings; the mode integer is passed through unchanged.
	 */
	public void setRingVibrateMode(int mode) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// From Jelly Bean on, the choice goes to the VIBRATE_WHEN_RINGING system setting; a mode
		// of -1 leaves the vibrate setting as it is.
		if (ProfileUtils.isJellyBeanOrLater() && mode != -1)
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.VIBRATE_WHEN_RINGING, mode);
		else if (mode != -1)
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					mode);
	}

	/**
	 * Sets the ring stream, then chooses the ringer mode: volume 0 with vibrate 1 gives vibrate,
	 * volume 0 with vibrate 0 gives silent, and anything else gives normal. For example, (0, 1)
	 * sets the stream to 0 and switches to vibrate, while (5, 1) sets 5, switches to normal,
	 * applies ring vibrate mode 1 and sets 5 again.
	 */
	public void applyRingerState(int ringVolume, int ringVibrateMode) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		logger.log(TAG + ": my ringer vol:" + ringVolume, true);

		audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume,
				AudioManager.FLAG_ALLOW_RINGER_MODES);
		if (ringVolume == 0 && ringVibrateMode == 1) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			logger.log(TAG + ": set RINGER_MODE_VIBRATE", true);
		} else if (ringVolume == 0 && ringVibrateMode == 0) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			logger.log(TAG + ": set RINGER_MODE_SILENT", true);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			logger.log(TAG + ": set RINGER_MODE_NORMAL", true);
			setRingVibrateMode(ringVibrateMode);
			// The volume is written again after the switch to normal mode, so the requested level
			// is the last value set; -1 skips this second write.
			if (ringVolume != -1)
				audioManager.setStreamVolume(AudioManager.STREAM_RING,
						ringVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}

	//apply ring, notification and system volumes plus vibrate modes
	public void applyVolumeSettings(int ringVolume, int notifVolume,
			int systemVolume, int ringVibrateMode, int notifVibrateMode) {
		// Order matters: stream volumes are set first, then the ringer mode, then both vibrate
		// settings. Silent or vibrate is chosen only when both ring and notification are 0, so
		// ring 0, notif 0, vibrate 1 gives vibrate, while ring 0, notif 3 stays normal.
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		//if set the notification independant from ringtone
		if (notifVolume != ringVolume) {
			// When the two levels differ, this clears a system setting named by string so the
			// notification stream is not tied to the ring stream; any failure writing it is
			// swallowed.
			try {
				Settings.System.putInt(context.getContentResolver(),
						"notifications_use_ring_volume", 0);
			} catch (Exception e) {
			}
		}

		if (systemVolume != -1)
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
					systemVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);

		if (notifVolume != -1)
			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
					notifVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);

		if (ringVolume != -1)
			audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume,
					AudioManager.FLAG_ALLOW_RINGER_MODES);

		if (ringVolume == 0 && notifVolume == 0 && ringVibrateMode == 1)
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		else if (ringVolume == 0 && notifVolume == 0 && ringVibrateMode == 0)
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		// Vibrate settings are applied after the ringer mode; -1 in either leaves that setting
		// alone because both setters skip it.
		setNotifVibrateMode(notifVibrateMode);
		setRingVibrateMode(ringVibrateMode);

		// try to tell any widget receivers of any state change
		broadcastVolumeUpdate();
	}

	//set volume based on target type T=0 ringer T=1 notifcation
	public boolean applyContactWhitelist(String phoneNum, int targetVolume) {
		// Starts from the phone's current volumes and vibrate settings and replaces them with the
		// whitelist row only on a match. With no match nothing is applied, and the method returns
		// false.
		DbAdapter dbHelper = new DbAdapter(this.context);
		int ringVolume = this.getRingVolume(), ringVibrateSetting = this
				.getRingVibrateSetting();
		int notifVolume = this.getNotifVolume(), notificationVibrateSetting = this
				.getNotifVibrateSetting();
		boolean result = false;
		// open the db
		try {
			dbHelper.open();
		} catch (SQLException ex) {
			// ignore this error
		}

		// A null number becomes the unknown string resource, so a whitelist entry stored under
		// that name can still match; a number with no contact gives "" and skips the whitelist.
		String contactName = phoneNum == null ? this.context
				.getString(R.string.unknown) : this
				.lookupContactName(phoneNum);
		if (!contactName.equals("")) {
			Log.d("DEBUG", "check if whitelist contact enabled for profile");
			// Returns the matched whitelist name for the active profile, or "" when that profile
			// has its whitelist off or has no match.
			String caller = this.getWhitelistedCaller(contactName);
			// check if contact is whitelisted for this profile
			if (!caller.equals("")) {
					this.logger
							.log(TAG + ": whitelist contact selected", true);
					this.logger.log(TAG + ": caller=" + caller, true);
					Cursor c = dbHelper.getWhitelistByDisplayName(caller);
					if (c != null) {
						try {
							// Only the first row with that display name is read, and any read
							// error leaves result false.
							if (c.moveToFirst()) {
								String displayName = c.getString(c
										.getColumnIndex("display_name"));
								ringVolume = c.getInt(c
										.getColumnIndex("ringtone_vol"));
								ringVibrateSetting = c.getInt(c
										.getColumnIndex("ringtone_vibrate"));
								notifVolume = c.getInt(c
										.getColumnIndex("notif_vol"));
								notificationVibrateSetting = c.getInt(c
										.getColumnIndex("notif_vibrate"));
								result = true;
								Log.d("DEBUG",
										displayName + " ringtone vibrate:"
												+ String.valueOf(ringVibrateSetting));
								this.logger
										.log(TAG + ": whitelist matched!", true);
								result = true;
							}
						} catch (Exception e) {
						} finally {
							c.close();
						}
					}
				}
		}

		if (result == true) {

			// TARGET_RINGER routes to the ring stream and ringer mode; any other target,
			// TARGET_NOTIFICATION included, routes to the notification stream.
			if (targetVolume == VolumeManager.TARGET_RINGER) {
				this.applyRingerState(ringVolume, ringVibrateSetting);
				
				this.logger.log(TAG
						+ ": set ringer volume=" + ringVolume
						+ " vibrate=" + ringVibrateSetting, true);
			} else {
				this.applyNotifVolume(notifVolume, notificationVibrateSetting);
				this.logger.log(TAG
						+ ": set notif volume=" + notifVolume
						+ " vibrate=" + notificationVibrateSetting, true);
			}
			this.broadcastVolumeUpdate();


		}
		// close the db
		if (dbHelper != null) {
			dbHelper.close();
		}
		return result;
	}

	public int getSystemVolume() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

	/**
	 * Looks up the active profile, which defaults to the normal string resource, and calls
	 * findWhitelistMatch only when its enable_whitelist column is 1. It returns "" otherwise, or
	 * after a SQLException, which is printed and not rethrown.
	 */
	public String getWhitelistedCaller(String caller) {
		SharedPreferences settings = context.getSharedPreferences(
				"ACTIVE_PROFILE", 0);
		String profileName = settings.getString("name",
				context.getString(R.string.normal));
		String result = "";
		Cursor c = null;
		DbAdapter dbHelper = new DbAdapter(context);
		// open the db
		try {
			dbHelper.open();

			c = dbHelper.getProfileByName(profileName);
			if (c != null) {
				if (c.moveToFirst()) {
					Boolean enableWhitelist = c.getInt(c
							.getColumnIndex("enable_whitelist")) == 1 ? true
							: false;
					if (enableWhitelist) {
						result = dbHelper
								.findWhitelistMatch(profileName, caller);
					}
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// close the db
		dbHelper.close();
		return result;
		
	}

	/**
	 * Unlike the ring version, there is no Jelly Bean branch: the notification choice always goes
	 * through AudioManager.setVibrateSetting, and -1 skips it.
	 */
	public void setNotifVibrateMode(int mode) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (mode != -1)
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					mode);
	}

	/**
	 * Works like applyRingerState for the notification stream, but the ringer mode it chooses
	 * applies to the whole phone: (0, 1) switches the ringer to vibrate and (0, 0) to silent.
	 */
	public void applyNotifVolume(int notifVolume, int notifVibrateSetting) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
				notifVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		if (notifVolume == 0 && notifVibrateSetting == 1) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (notifVolume == 0 && notifVibrateSetting == 0) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			if (notifVibrateSetting != -1)
				audioManager.setVibrateSetting(
						AudioManager.VIBRATE_TYPE_NOTIFICATION,
						notifVibrateSetting);
			// Written again after the switch to normal mode so the requested notification level is
			// the last value set; -1 skips it.
			if (notifVolume != -1)
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
						notifVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}

	/**
	 * From Jelly Bean on, the VIBRATE_WHEN_RINGING system setting replaces the AudioManager value;
	 * if that read throws, for example because the setting is absent, the AudioManager value is
	 * returned.
	 */
	public int getRingVibrateSetting() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		int setting = audioManager
				.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        if (ProfileUtils.isJellyBeanOrLater()) {
                try {
                    setting = Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        return setting;
	        
	}

	//broadcast an update to accessories etc
	protected void broadcastVolumeUpdate() {

		// Broadcasts the open-intents volume update action with all three extras set to the same
		// fixed value -9999; the null permission means receivers need no permission to get it.
		Intent updateIntent = new Intent(
				"org.openintents.audio.action_volume_update");
		updateIntent
				.putExtra("org.openintents.audio.extra_stream_type", -9999);
		updateIntent.putExtra("org.openintents.audio.extra_volume_index", -9999);
		updateIntent.putExtra("org.openintents.audio.extra_ringer_mode", -9999);
		context.sendBroadcast(updateIntent, null);

	}

	public int getNotifVolume() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
	}

	public int getNotifVibrateSetting() {

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager
				.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
	}

	/**
	 * Starts from the live device values and overwrites all five with the active profile's row, so
	 * a missing profile or failed query returns the phone's current state. The columns here are
	 * ring_vol and ring_vibrate, while the whitelist table uses ringtone_vol and ringtone_vibrate.
	 */
	public VolumeSettings loadProfileVolumes() {
		int ringVolume = this.getRingVolume(),
				ringVibrateSetting = this.getRingVibrateSetting();
		int notifVolume = this.getNotifVolume(), notificationVibrateSetting = this
				.getNotifVibrateSetting(), systemVolume = this
				.getSystemVolume();

		SharedPreferences settings = context.getSharedPreferences(
				"ACTIVE_PROFILE", 0);
		String profileName = settings.getString("name",
				context.getString(R.string.normal));
		Cursor c;
		DbAdapter dbHelper = new DbAdapter(context);
		try {
			dbHelper.open();
		} catch (Exception e) {
		}

		if ((c = dbHelper.getProfileByName(profileName)) != null) {
			try {
				if (c.moveToFirst()) {
					ringVolume = c
							.getInt(c.getColumnIndex("ring_vol"));
					notifVolume = c
							.getInt(c.getColumnIndex("notif_vol"));
					systemVolume = c
							.getInt(c.getColumnIndex("system_vol"));
					ringVibrateSetting = c
							.getInt(c.getColumnIndex("ring_vibrate"));
					notificationVibrateSetting = c
							.getInt(c.getColumnIndex("notif_vibrate"));
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				c.close();
			}
		}
		// close the db
		dbHelper.close();
		VolumeSettings volumes = new VolumeSettings(ringVolume, notifVolume,
				systemVolume, ringVibrateSetting, notificationVibrateSetting);
		return volumes;
	}

	/**
	 * Returns true only when the active profile's speaker column is 1; a missing row or a
	 * SQLException gives false.
	 */
	public boolean isSpeakerEnabled() {
		SharedPreferences settings = context.getSharedPreferences(
				"ACTIVE_PROFILE", 0);
		String profileName = settings.getString("name", "");

		Cursor c = null;
		boolean result = false;
		DbAdapter dbHelper = new DbAdapter(context);
		try {
			dbHelper.open();
			c = dbHelper.getProfileByName(profileName);
			if (c != null) {
				if (c.moveToFirst()) {
					result = c.getInt(c.getColumnIndex("speaker")) == 1 ? true
							: false;
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		// close the db
		dbHelper.close();
		return result;
	}

}
