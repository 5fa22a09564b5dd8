/*
 * Keeps one countdown whose end time, end-time text and two profile names persist in the
 * TIMER_PREFERENCE prefs. start() arms an exact RTC_WAKEUP alarm that broadcasts to TimerReceiver
 * with the next profile name as an extra, then saves; cancel() removes the alarm and zeroes the
 * saved end time; clear() only zeroes it. isRunning() answers from the prefs, so a new instance
 * after clearInstance() or a process restart reports the same state as the old one.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Single countdown timer. Its end time and profiles are saved in the TIMER_PREFERENCE prefs so
 * restore() can re-arm it.
 */
public class ProfileTimer {
	/**
	 * Absolute wall-clock time in ms at which the alarm fires; 0 when no countdown is active.
	 */
	private long endTime;
	private String endTimeString = "";
	private Context context;
	/**
	 * Saved and restored with the timer; only nextProfile is placed in the alarm's extras.
	 */
	private String countdownProfile;
	private String nextProfile;
	/**
	 * Null until start() or cancel() builds it in this instance.
	 */
	private PendingIntent alarmIntent;
	private static ProfileTimer instance = null;
	private static String logTag = "ProfileTimer";	
	private DebugLog logger;
	/**
	 * Loads the saved state; an endTime of 0 means no timer is running.
	 */
	private ProfileTimer(Context context) {
		this.context = context;
		// Mode 0 is Context.MODE_PRIVATE, the same mode every access to this prefs file uses.
		SharedPreferences sp = this.context.getSharedPreferences("TIMER_PREFERENCE", 0);
		endTime = sp.getLong("timerEndTime", 0);
		countdownProfile = sp.getString("timerCountdownProfile", "");
		nextProfile = sp.getString("timerNextProfile", "");
		endTimeString = sp.getString("timerEndTimeString", "");
		logger = DebugLog.getInstance(context);
	}
	
	/**
	 * Lazily built singleton; the first caller's context is kept.
	 */
	public static ProfileTimer getInstance(Context context) {
		 if (instance == null) {
			 instance = new ProfileTimer(context);
		 }
		 return instance;
	 }
	
	private void saveState() {
		SharedPreferences sp = context.getSharedPreferences("TIMER_PREFERENCE", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("timerEndTime", endTime);
		editor.putString("timerCountdownProfile", countdownProfile);
		editor.putString("timerNextProfile", nextProfile);
		editor.putString("timerEndTimeString", endTimeString);
		// commit() writes synchronously, so isRunning() sees the new value right away.
		editor.commit();
	}
	
	/**
	 * offsetMilis is an int, which caps the offset at about 24.8 days.
	 */
	public Calendar getCalendarOffset(int offsetMilis){
		Calendar cal = Calendar.getInstance();
		// Example: an offset of 90000 gives a Calendar 1.5 minutes after the current time.
		cal.add(Calendar.MILLISECOND, offsetMilis);
		return cal;
	}
	
	/**
	 * Re-arms the alarm from the saved fields, for example after the process restarts.
	 */
	public void restore() {
		// Passes the fields loaded in the constructor, or set by the last start, back through
		// start(), which also saves them again.
		start(endTime, endTimeString, countdownProfile, nextProfile);
	}
	
	public void start(long finishTime, String endTimeString, String countdownProfile, String nextProfile) {
		this.countdownProfile = countdownProfile;
		this.nextProfile = nextProfile;
		// Explicit intent, so only TimerReceiver gets the broadcast.
		Intent intent = new Intent (context, TimerReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("timerNextProfile", this.nextProfile);
		intent.putExtras(bundle);
		// Request code 0 with FLAG_UPDATE_CURRENT means a new start replaces the old alarm and
		// updates its next-profile extra.
		alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// On API 19 and later set() may be delayed by the system, so setExact keeps the finish
		// time.
		if (Build.VERSION.SDK_INT >= 19){
			am.setExact(AlarmManager.RTC_WAKEUP, finishTime, alarmIntent);
		}else{
			am.set(AlarmManager.RTC_WAKEUP, finishTime, alarmIntent);
		}
		// State is saved only after the alarm is set, so the stored end time matches the armed
		// alarm.
		endTime = finishTime;
		this.endTimeString = endTimeString;
		saveState();
		logger.log(logTag + ": Countdown timer started", true);
	}

	public void cancel() {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// After a process restart only the saved state is left: rebuild the same PendingIntent.
		if (alarmIntent == null)
			alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, TimerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(alarmIntent);
		// Zeroing endTime here, followed by the commit in saveState, is what makes isRunning()
		// return false.
		endTime = 0;
		endTimeString = "";
		saveState();
		logger.log(logTag + ": Countdown timer cancelled", true);
	}
	
	/**
	 * Resets the saved state only; any alarm already set stays in place.
	 */
	public void clear(){
		endTime = 0;
		endTimeString = "";
		saveState();
	}
	
	/**
	 * Throws so that no second copy of the singleton can exist.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	    throw new CloneNotSupportedException();
	}
	
	public String getEndTimeString() {
		return endTimeString;
	}
	
	/**
	 * Goes negative once the end time has passed.
	 */
	public long getRemainingMillis() {
		Calendar cal = Calendar.getInstance();
		// Example: an end time of 10:30:00 with the clock at 10:29:00 gives 60000.
		return endTime-cal.getTimeInMillis();
	}
	
	public boolean isRunning() {
		// Reads the prefs rather than the field, so it reflects what was last saved.
		SharedPreferences sp = context.getSharedPreferences("TIMER_PREFERENCE", 0);
		long et = sp.getLong("timerEndTime", 0);
		// The key must match the one written by saveState and read by the constructor.
		return (et != 0);
	}
	
	/**
	 * The next getInstance() builds a new instance and reloads the saved state.
	 */
	public void clearInstance() {
		instance = null;
	}
}
