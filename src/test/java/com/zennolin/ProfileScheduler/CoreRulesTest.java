/*
 * Robolectric tests of the branches checkRules rests on, each starting from freshProcess and the
 * default profiles. Rule inputs come from stored preferences rather than live broadcasts: battery
 * levels go into RULE_PREF, and the hold-off switches go into the default and ACTIVE_PROFILE
 * preferences. Time windows are built relative to now with CoreJobsTest.hhmm, and one test moves
 * the default time zone to control the clock.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

/** The branches the core jobs rest on: NOT, row order, next_profile, hold-offs, brightness values, time windows. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	/**
	 * The action passed to every checkRules call here.
	 */
	private static final String CHANGED = "com.zennolin.action.RULE_STATUS_CHANGED";
	private Application app;
	private ProfileUpdater helper;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MainActivityTest.freshProcess();
		helper = ProfileUpdater.getInstance(app);
		helper.createDefaultProfiles();
	}

	private String name() {
		return app.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", "");
	}

	private void battery(int level) {
		// commit stores the level synchronously, so the next checkRules call sees it.
		app.getSharedPreferences("RULE_PREF", 0).edit().putInt("current_battery_level", level).commit();
	}

	@Test
	public void notInvertsAConditionAndTheFirstScenarioInRowOrderWins() {
		DbAdapter db = new DbAdapter(app).open();
		db.insertScenario("Low", app.getString(R.string.meeting), true, "", 2);
		db.insertRule("Low", "", 4, "0% - 70%", "", true, "", 1, 1, false, "", "");
		db.insertScenario("Not high", app.getString(R.string.night), true, "", 1);
		// The last argument true sets NOT on this rule; its scenario above has row order 1, ahead
		// of Low's 2.
		db.insertRule("Not high", "", 4, "50% - 100%", "", true, "", 1, 1, true, "", "");
		db.close();

		battery(20);
		// At 20 both scenarios match: Low because 20 lies in 0-70, and Not high because 20 lies
		// outside 50-100. Row order 1 makes night win.
		assertTrue(helper.checkRules(CHANGED, true, false));
		assertEquals(app.getString(R.string.night), name());

		battery(60);
		// At 60 Not high fails, since 60 lies inside 50-100, while Low still matches, so meeting
		// takes over.
		assertTrue(helper.checkRules(CHANGED, true, false));
		assertEquals(app.getString(R.string.meeting), name());
	}

	@Test
	public void withNoMatchTheScenarioNextProfileIsResolved() {
		// Pairs of a next_profile value and the profile expected once no rule matches: previous
		// resolves to meeting, last manual trigger to the stored manual_profile, and a plain name
		// to itself.
		String[][] cases = {
				{ app.getString(R.string.previous_profile), app.getString(R.string.meeting) },
				{ app.getString(R.string.last_manual_trigger), app.getString(R.string.outdoor) },
				{ app.getString(R.string.night), app.getString(R.string.night) } };
		DbAdapter db = new DbAdapter(app).open();
		// The returned id lets each round rewrite next_profile on this one scenario.
		int id = db.insertScenario("Low", app.getString(R.string.silent), true, "", 1);
		db.insertRule("Low", "", 4, "0% - 30%", "", true, "", 1, 1, false, "", "");
		app.getSharedPreferences("ACTIVE_PROFILE", 0).edit()
				.putString("manual_profile", app.getString(R.string.outdoor)).commit();
		for (String[] c : cases) {
			db.updateScenarioColumn(id, "next_profile", c[0]);
			// Meeting is activated by hand each round, so it is the profile active before Silent
			// takes over.
			helper.activateProfile(app.getString(R.string.meeting), "", "", -1, "", false, true);
			battery(20);
			helper.checkRules(CHANGED, true, false);
			assertEquals(app.getString(R.string.silent), name());
			// 80 lies outside 0-30, so no scenario matches and next_profile decides.
			battery(80);
			assertTrue(helper.checkRules(CHANGED, true, false));
			// c[0] serves as the failure message that names the case.
			assertEquals(c[0], c[1], name());
		}
		db.close();
	}

	@Test
	public void rulesAreHeldOffByTimerLockAndSwitch() {
		DbAdapter db = new DbAdapter(app).open();
		db.insertScenario("Low", app.getString(R.string.silent), true, "", 1);
		db.insertRule("Low", "", 4, "0% - 30%", "", true, "", 1, 1, false, "", "");
		db.close();
		battery(20);
		SharedPreferences active = app.getSharedPreferences("ACTIVE_PROFILE", 0);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

		// A running timer holds rules off while timerPriorityPref keeps its default; storing false
		// lets the rules run again.
		ProfileTimer.getInstance(app).start(System.currentTimeMillis() + 60000, "", "x", "y");
		assertFalse(helper.checkRules(CHANGED, true, false));
		settings.edit().putBoolean("timerPriorityPref", false).commit();
		assertTrue(helper.checkRules(CHANGED, true, false));
		// Cancelled so the timer cannot affect the lock and switch checks that follow.
		ProfileTimer.getInstance(app).cancel();

		// The name is cleared so the final assert shows that neither the lock nor the disabled
		// switch let Silent back in.
		active.edit().putString("name", "").putBoolean("lock_profile", true).commit();
		assertFalse(helper.checkRules(CHANGED, true, false));
		active.edit().putBoolean("lock_profile", false).commit();

		// enableRulePref false turns rule checking off as a whole.
		settings.edit().putBoolean("enableRulePref", false).commit();
		assertFalse(helper.checkRules(CHANGED, true, false));
		assertEquals("", name());
	}

	@Test
	public void brightnessAutomaticSetsTheModeAndNoChangeLeavesIt() {
		ContentResolver cr = app.getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 77);
		UpdateBrightnessService service = Robolectric.buildService(UpdateBrightnessService.class).create().get();
		// -1 must change nothing. -2 then sets automatic mode and leaves the stored level of 77,
		// and neither value starts the activity.
		service.onHandleIntent(new Intent().putExtra("brightness", -1));
		service.onHandleIntent(new Intent().putExtra("brightness", -2));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(77, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void timeWindowsSpanMidnightAndHonourWeekdaysAndNot() {
		Calendar now = Calendar.getInstance();
		// From an hour ago round to two hours ago: holds now and crosses midnight.
		String from = CoreJobsTest.hhmm(now, -60), to = CoreJobsTest.hhmm(now, -120);
		// From in an hour round to an hour ago: everything but now.
		String later = CoreJobsTest.hhmm(now, 60), earlier = CoreJobsTest.hhmm(now, -60);
		Calendar started = (Calendar) now.clone();
		started.add(Calendar.MINUTE, -60);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The day is taken where the window
		// started, an hour ago, so it is yesterday when now is within the first hour after
		// midnight.
		int day = started.get(Calendar.DAY_OF_WEEK);
		boolean[] on = new boolean[8], next = new boolean[8];
		on[day] = true;
		// day % 7 + 1 gives the following weekday, so Saturday 7 wraps to Sunday 1.
		next[day % 7 + 1] = true;

		DbAdapter db = new DbAdapter(app).open();
		// The boolean after the times is followed by seven weekday flags, Monday to Saturday then
		// Sunday, with the NOT flag last. With no weekday set, this window still holds.
		db.insertScheduler("In", "", from, to, true, false, false, false, false, false, false, false, "", 1, 1, false);
		db.insertScheduler("Out", "", later, earlier, true, false, false, false, false, false, false, false, "", 1, 1, false);
		db.insertScheduler("Not out", "", later, earlier, true, false, false, false, false, false, false, false, "", 1, 1, true);
		db.insertScheduler("Today", "", from, to, true, on[2], on[3], on[4], on[5], on[6], on[7], on[1], "", 1, 1, false);
		db.insertScheduler("Other day", "", from, to, true, next[2], next[3], next[4], next[5], next[6], next[7], next[1], "", 1, 1, false);
		db.close();

		SchedulerManager scheduler = new SchedulerManager(app);
		// 0 means the window holds now, 1 that it does not, and 2 that no scheduler row has that
		// name.
		assertEquals(0, scheduler.getSchedulerState("In"));
		assertEquals(1, scheduler.getSchedulerState("Out"));
		assertEquals(0, scheduler.getSchedulerState("Not out"));
		assertEquals(0, scheduler.getSchedulerState("Today"));
		assertEquals(1, scheduler.getSchedulerState("Other day"));
		assertEquals(2, scheduler.getSchedulerState("None"));
		scheduler.close();
	}

	@Test
	public void aPastOneShotWindowLeavesTheNextWindowItsAlarm() {
		// TimeZone.setDefault applies to the whole process, so the old zone is restored in
		// finally.
		TimeZone zone = TimeZone.getDefault();
		try {
			// a zone where it is about noon now, so no window crosses midnight
			int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
			// The offset puts local time near noon: at 03:xx GMT it is 12 - 3 = +9, formatted as
			// GMT+09:00. Offsets run from -11 to +12.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
			Calendar now = Calendar.getInstance();
			boolean o = false, x = true;
			DbAdapter db = new DbAdapter(app).open();
			db.insertScenario("Once", app.getString(R.string.outdoor), true, "", 1);
			// No weekday set, and the window ended a minute ago.
			db.insertScheduler("Once", "", CoreJobsTest.hhmm(now, -2), CoreJobsTest.hhmm(now, -1), true, o, o, o, o, o, o, o, "", 1, 1, false);
			db.insertScenario("Daily", app.getString(R.string.meeting), true, "", 2);
			// Every weekday set, row order 2, and the window starts in an hour.
			db.insertScheduler("Daily", "", CoreJobsTest.hhmm(now, 60), CoreJobsTest.hhmm(now, 120), true, x, x, x, x, x, x, x, "", 2, 1, false);
			db.close();
			helper.checkRules(CHANGED, true, false);

			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			// The next alarm goes to the daily window's start, an hour ahead, and not to the
			// finished one-shot window.
			assertEquals(CoreJobsTest.hhmm(now, 60), CoreJobsTest.hhmm(at, 0));
			// An hour on (the wall clock moved by the zone), the daily window holds when the alarm fires.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 13 - hour)));
			// With the wall clock now at the daily window's start, the fired alarm is expected to
			// leave meeting active.
			alarms.fireAlarm(alarm);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app.getString(R.string.meeting), name());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
