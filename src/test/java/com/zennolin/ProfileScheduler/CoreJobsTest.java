/*
 * Robolectric tests that run ProfileUpdater's main jobs against the real DbAdapter, the
 * ACTIVE_PROFILE preferences and shadowed audio, alarm and notification services, then assert on
 * what those services hold. Each test starts after MainActivityTest.freshProcess, and most create
 * the default profiles first. CoreRulesTest also uses the hhmm helper to build time windows
 * relative to now.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The core jobs: activation, rules, time windows, timer, first start, brightness, debug log. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
	private Application app;
	private AudioManager audio;
	private ProfileUpdater helper;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MainActivityTest.freshProcess();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		helper = ProfileUpdater.getInstance(app);
	}

	/**
	 * Where activation results are read back: the active name, prevProfile, and the db_upgrade and
	 * enable_debug_log flags.
	 */
	private SharedPreferences active() {
		return app.getSharedPreferences("ACTIVE_PROFILE", 0);
	}

	/**
	 * Opens a new adapter on each call; callers close it themselves.
	 */
	private DbAdapter db() {
		return new DbAdapter(app).open();
	}

	@Test
	public void activateProfileAppliesStoredSettingsRecordsAndNotifies() throws Exception {
		helper.createDefaultProfiles();
		String silent = app.getString(R.string.silent), meeting = app.getString(R.string.meeting);
		DbAdapter db = db();
		// Fills profile_log with 50 rows first. The count is still 50 after three more
		// activations, with the newest entry last, so the table is expected to stay at that size.
		for (int i = 0; i < 50; i++) {
			db.insertLog("01 Jan 10:00", "old " + i);
		}
		db.close();

		helper.activateProfile(silent, "", "", -1, "", false, true);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		helper.activateProfile(meeting, "", "", -1, "", false, true);
		// Meeting's stored values: ring and alarm volume 2, a normal ringer, a 30000 ms screen
		// timeout and vibrate when ringing switched on.
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING));
		assertEquals(meeting, active().getString("name", ""));
		// picked again by hand: the profile before it stays the previous one
		helper.activateProfile(meeting, "", "", -1, "", false, true);
		assertEquals(silent, active().getString("prevProfile", ""));
		db = db();
		assertEquals(50, db.countRows("profile_log"));
		Cursor log = db.getAllRows("profile_log", false);
		assertTrue(log.moveToLast());
		assertTrue(log.getString(log.getColumnIndex("log")).contains(meeting));
		log.close();
		db.close();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertNotNull(shadowOf(nm).getNotification(1));
		boolean widgetAsked = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Any broadcast aimed at MyWidgetProvider counts; |= keeps a match once it is found,
			// whatever comes later.
			widgetAsked |= new ComponentName(app, MyWidgetProvider.class).equals(i.getComponent());
		}
		assertTrue(widgetAsked);
	}

	@Test
	public void timeWindowActivatesItsProfileAndArmsTheEndAlarm() {
		helper.createDefaultProfiles();
		Calendar now = Calendar.getInstance();
		// A 23-hour window that runs across midnight and holds now.
		String start = hhmm(now, -60), end = hhmm(now, -120);
		DbAdapter db = db();
		// The scheduler row below carries the same name, Nights, which ties it to this scenario
		// and its night profile.
		db.insertScenario("Nights", app.getString(R.string.night), true, "", 1);
		// At 10:30, for example, start is 09:30 and end is 08:30, so the window holds now and its
		// end falls at 08:30 tomorrow.
		db.insertScheduler("Nights", "", start, end, true, false, false, false, false, false, false, false, "", 1, 1, false);
		db.close();

		assertTrue(helper.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false));
		assertEquals(app.getString(R.string.night), active().getString("name", ""));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(new ComponentName(app, AlarmReceiver.class), fired.getComponent());
		// Uses a default of true, so a missing extra fails the assert; false is expected on the
		// alarm whose time matches the window's end.
		assertFalse(fired.getBooleanExtra("startAlarm", true));
		Calendar endTime = Calendar.getInstance();
		endTime.setTimeInMillis(alarm.getTriggerAtMs());
		// Compared as HH:mm, the precision the window is stored with.
		assertEquals(end, hhmm(endTime, 0));
		// Being after now rules out the end time's earlier occurrence, two hours ago.
		assertTrue(endTime.after(now));
	}

	/**
	 * Shifts a copy, leaving base untouched, and formats it as 24-hour HH:mm; 23:50 shifted by 20
	 * gives "00:10".
	 */
	static String hhmm(Calendar base, int minutes) {
		Calendar c = (Calendar) base.clone();
		c.add(Calendar.MINUTE, minutes);
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	@Test
	public void timedProfileEndsThroughTimerReceiverAndGoesBack() {
		helper.createDefaultProfiles();
		String normal = app.getString(R.string.normal), meeting = app.getString(R.string.meeting);
		helper.activateProfile(normal, "", "", -1, "", false, true);
		ProfileTimer timer = ProfileTimer.getInstance(app);
		long end = System.currentTimeMillis() + 60000;
		// The timer ends at end; after it fires the test expects normal, the fourth argument here,
		// to be active again.
		timer.start(end, "", meeting, normal);
		helper.activateProfile(meeting, "", app.getString(R.string.timer), -1, "", false, true);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm is armed for exactly the timer's end.
		assertEquals(end, alarm.getTriggerAtMs());
		alarms.fireAlarm(alarm);
		// Firing delivers the alarm's broadcast; idling the main looper then runs anything still
		// queued on it before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(ProfileTimer.getInstance(app).isRunning());
		assertEquals(normal, active().getString("name", ""));
		// Ring volume 5, normal's level, shows the profile's settings were applied again and not
		// only its name.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void firstStartCreatesDefaultsAndUpgradeKeepsRows() {
		// A sticky battery broadcast (level 50 of 100) exists before MainActivity is set up, so
		// any receiver registered for it gets a value at once.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		Robolectric.buildActivity(MainActivity.class).setup();
		DbAdapter db = db();
		assertEquals(5, db.countRows("profiles"));
		db.close();

		// A version 28 database whose profiles table lacks the later columns.
		File path = app.getDatabasePath("ProfileSchedulers");
		// The file is deleted first, so openOrCreateDatabase builds the old schema from nothing.
		app.deleteDatabase("ProfileSchedulers");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table profiles (_id integer primary key, name text not null, status boolean not null, icon integer not null, icon_status boolean not null, statusbar_icon integer not null, ring_vol integer not null, notif_vol integer not null, alarm_vol integer not null, media_vol integer not null, ring_vibrate integer not null, notif_vibrate integer not null, alarm_vibrate integer not null, ringtone text not null, notif text not null, airplane integer not null, wifi integer not null, bluetooth integer not null, mobile_network integer not null, twoG_network integer not null, gps integer not null, brightness integer not null, screen_timeout integer not null, autosync integer not null, keyword text, row_order integer)");
		// Values follow the column order above; row 7 is named Office and has ring volume 3.
		old.execSQL("insert into profiles values (7, 'Office', 1, 2, 1, 2, 3, 3, 3, 3, 1, 1, 1, '', '', 0, -1, -1, -1, -1, -1, -1, 2, -1, '', 1)");
		// Version 28 makes the next DbAdapter open take the upgrade path from that version.
		old.setVersion(28);
		old.close();

		db = db();
		Cursor c = db.getProfileByName("Office");
		assertTrue(c.moveToFirst());
		assertEquals(7, c.getInt(c.getColumnIndex("_id")));
		assertEquals(3, c.getInt(c.getColumnIndex("ring_vol")));
		// The upgrade keeps the row's id and volumes and gives the added color column -1.
		assertEquals(-1, c.getInt(c.getColumnIndex("color")));
		c.close();
		// The scenario table exists after the upgrade but holds no rows.
		assertEquals(0, db.countRows("scenario"));
		db.close();
		assertTrue(active().getBoolean("db_upgrade", false));
	}

	@Test
	public void brightnessIsAppliedThroughServiceAndActivity() throws Exception {
		helper.createDefaultProfiles();
		// The night profile is expected to start UpdateBrightnessService with brightness 10.
		helper.activateProfile(app.getString(R.string.night), "", "", -1, "", false, true);

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, UpdateBrightnessService.class), started.getComponent());
		assertEquals(10, started.getIntExtra("brightness", 0));
		UpdateBrightnessService service = Robolectric.buildService(UpdateBrightnessService.class, started).create().get();
		// onHandleIntent is called directly, so the work runs on the test thread rather than a
		// worker thread.
		service.onHandleIntent(started);
		assertEquals(10, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

		Intent shown = shadowOf(service).getNextStartedActivity();
		UpdateBrightnessActivity activity = Robolectric.buildActivity(UpdateBrightnessActivity.class, shown).create().get();
		// 10 / 255 is about 0.0392; the tolerance absorbs float rounding.
		assertEquals(10 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
		// Polls up to 100 times at 20 ms intervals, about two seconds, for FinishDelayThread to
		// finish the activity.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void debugLogIsWrittenWhenEnabledAndCleared() throws Exception {
		File file = DebugLog.getFile(app);
		helper.activateProfile("none", "", "", -1, "", false, true);
		// With the debug flag off, activating writes no log file.
		assertFalse(file.exists());

		// commit writes synchronously, so the flag is stored before the next activation reads it.
		active().edit().putBoolean("enable_debug_log", true).commit();
		ProfileUpdater.getInstance(app).activateProfile("none", "", "", -1, "", false, true);
		String text = new String(Files.readAllBytes(file.toPath()));
		assertTrue(text.contains("Activate profile none"));

		DebugLog.getInstance(app).clear();
		// clear removes the file itself, not only its content.
		assertFalse(file.exists());
	}
}
