/*
 * Drives each system-started job of the app end to end under Robolectric. A test seeds preferences
 * and database rows, fires the entry point (a boot broadcast, an armed alarm, a device broadcast,
 * a content change or a sensor event), then replays what Android would do next and reads the
 * result from the ACTIVE_PROFILE preferences. Alarms are found among the shadow AlarmManager's
 * armed alarms by target receiver and action, then fired. runStartedServices then delivers queued
 * broadcasts and runs every RuleService start until none remain. The clock cannot advance, so
 * tests that need time to pass move stored times or provider data back before firing. setUp must
 * reset process state before creating the default profiles.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The jobs the system starts: boot, alarms, device events, calendar, periodic timer, places, the background service. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

	private Application app;
	/**
	 * Opened after the default profiles exist and closed in tearDown; every seeding helper writes
	 * through it.
	 */
	private DbAdapter db;
	/**
	 * The shadow of the real AlarmManager, so tests can list, inspect and fire armed alarms
	 * instead of waiting for them.
	 */
	private ShadowAlarmManager alarms;
	/**
	 * Set only by startWithOrientationSensor; tilt sends events from it, so tilt must follow that
	 * call.
	 */
	private Sensor orientation;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the engine and the timer are process-wide singletons: start each test from a fresh process state
		MainActivityTest.freshProcess();
		// Runs after the reset so each test starts with the default profiles its scenarios name as
		// targets and next profiles.
		ProfileUpdater.getInstance(app).createDefaultProfiles();
		db = new DbAdapter(app).open();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Inserts an enabled scenario and, when type is above zero, one enabled rule with conditions
	 * c1 and c3 at the same order. Type 0 leaves the scenario without a rule, so the test can add
	 * a scheduler or rule of its own. Returns the scenario id, used later to read its status.
	 */
	private int scenario(String label, String profile, String next, int order, int type, String c1, String c3) {
		int id = db.insertScenario(label, profile, true, next, order);
		if (type > 0) {
			db.insertRule(label, profile, type, c1, "", true, "", order, 1, false, c3, "");
		}
		return id;
	}

	private String active() {
		// Empty when no profile has been stored yet, so a comparison with a profile name fails
		// instead of throwing.
		return app.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", "");
	}

	/**
	 * Formats a timestamp as zero-padded 24-hour HH:MM in the default time zone, the form
	 * insertScheduler takes; 9:05 in the morning gives 09:05.
	 */
	private static String hhmm(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/** The armed alarm aimed at the given receiver (and action, if given). */
	private ScheduledAlarm alarmFor(Class<?> receiver, String action) {
		// Returns the first match in the shadow's list, or null when none is armed; fire turns a
		// null into a test failure.
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// The PendingIntent's saved intent tells which receiver and action the alarm would
			// reach.
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent().getClassName().equals(receiver.getName())
					&& (action == null || action.equals(i.getAction()))) {
				return a;
			}
		}
		return null;
	}

	private void fire(ScheduledAlarm alarm) {
		assertNotNull(alarm);
		// fireAlarm only sends the alarm's broadcast; the services its receiver starts run in
		// runStartedServices.
		alarms.fireAlarm(alarm);
		runStartedServices();
	}

	/** Runs what the system would: the broadcasts queued on the main looper, then each RuleService started. Returns the other services started. */
	private List<String> runStartedServices() {
		List<String> others = new ArrayList<>();
		// Idling first delivers broadcasts sent by the test or the alarm, so their receivers have
		// started services before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Loops until the started-service queue is empty, so a service started during a
		// RuleService run is handled in the same call.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(RuleService.class.getName())) {
				// Each RuleService start runs to completion with its own intent; idling afterwards
				// delivers any broadcast it sent.
				Robolectric.buildService(RuleService.class, i).create().startCommand(0, 0);
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				// Other services are recorded, not run; after boot this list must hold PSService.
				others.add(i.getComponent().getClassName());
			}
		}
		return others;
	}

	/** How many times the background service's receiver is registered for the action. */
	private int registeredFor(String action) {
		int times = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// Counts registrations, not distinct receivers, so a second registration for the same
			// action shows as 2.
			if (w.getBroadcastReceiver() instanceof RuleIntentReceiver && w.getIntentFilter().hasAction(action)) {
				times++;
			}
		}
		return times;
	}

	// job 1
	@Test
	public void bootRestoresTimerServiceAlarmsAndStoredProfile() {
		// The timer ends 30 minutes from now (30 × 60000 ms), and boot must arm its alarm at
		// exactly this time.
		long timerEnd = System.currentTimeMillis() + 30 * 60000;
		app.getSharedPreferences("TIMER_PREFERENCE", 0).edit().putLong("timerEndTime", timerEnd)
				.putString("timerCountdownProfile", "Meeting").putString("timerNextProfile", "Normal").commit();
		app.getSharedPreferences("ACTIVE_PROFILE", 0).edit().putString("name", "Silent").commit();
		scenario("Headset", "Night", "", 1, 1, "", "");
		scenario("Office", "Meeting", "", 2, 8, "location_coordinate:48.85,2.35", "");

		// The broadcast only starts MyStartUpService; its onHandleIntent is called directly with
		// that same intent.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent boot = shadowOf(app).getNextStartedService();
		assertEquals(MyStartUpService.class.getName(), boot.getComponent().getClassName());
		Robolectric.buildService(MyStartUpService.class, boot).create().get().onHandleIntent(boot);

		// Boot must re-arm the running timer at its stored end, arm a future location update for
		// the place rule and start PSService.
		assertEquals(timerEnd, alarmFor(TimerReceiver.class, null).triggerAtTime);
		ScheduledAlarm location = alarmFor(RuleIntentReceiver.class, "com.zennolin.action.LOCATION_UPDATE");
		assertTrue(location.triggerAtTime > System.currentTimeMillis());
		assertTrue(runStartedServices().contains(PSService.class.getName()));
		// The stored profile outlasts boot and its ringer mode, vibrate, is applied again.
		assertEquals("Silent", active());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
	}

	@Test
	public void bootAfterATimerRanOutGoesBackToTheProfileBeforeIt() {
		// The timer ended 45 minutes ago, while its countdown profile Meeting is still the active
		// one.
		app.getSharedPreferences("TIMER_PREFERENCE", 0).edit().putLong("timerEndTime", System.currentTimeMillis() - 45 * 60000)
				.putString("timerCountdownProfile", "Meeting").putString("timerNextProfile", "Normal").commit();
		app.getSharedPreferences("ACTIVE_PROFILE", 0).edit().putString("name", "Meeting").commit();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent boot = shadowOf(app).getNextStartedService();
		Robolectric.buildService(MyStartUpService.class, boot).create().get().onHandleIntent(boot);
		// The expired timer still gets an alarm on boot; firing it ends the countdown and applies
		// timerNextProfile.
		fire(alarmFor(TimerReceiver.class, null));

		assertEquals("Normal", active());
		assertFalse(ProfileTimer.getInstance(app).isRunning());
	}

	// job 2
	@Test
	public void timeWindowAlarmSwitchesProfileAndArmsNextBoundary() {
		long now = System.currentTimeMillis();
		scenario("Work", "Meeting", "", 1, 0, null, null);
		// A window that opened two minutes ago and closes in an hour, so the first alarm fired
		// applies Meeting at once.
		db.insertScheduler("Work", "Meeting", hhmm(now - 120000), hhmm(now + 3600000), true,
				true, true, true, true, true, true, true, "", 1, 1, false);
		new SchedulerManager(app).findNextAlarm(false);

		fire(alarmFor(AlarmReceiver.class, null));

		assertEquals("Meeting", active());
		ScheduledAlarm next = alarmFor(AlarmReceiver.class, null);
		// Compared as HH:MM because the stored end has only minute precision; once inside the
		// window the next boundary is its end.
		assertEquals(hhmm(now + 3600000), hhmm(next.triggerAtTime));
		// With all seven booleans after the enabled flag set true, the re-armed alarm carries
		// repeat set to true.
		assertTrue(shadowOf(next.operation).getSavedIntent().getBooleanExtra("repeat", false));
	}

	@Test
	public void oneShotWindowEndDisablesItsRuleAndFallsBackToNextProfile() {
		long now = System.currentTimeMillis();
		int id = scenario("Once", "Meeting", "Normal", 1, 0, null, null);
		db.insertScheduler("Once", "Meeting", hhmm(now - 120000), hhmm(now + 3600000), true,
				false, false, false, false, false, false, false, "", 1, 1, false);
		// The active profile is recorded as coming from this scenario, so ending its window falls
		// back to its next profile, Normal.
		app.getSharedPreferences("ACTIVE_PROFILE", 0).edit().putString("name", "Meeting").putInt("scenarioId", id).commit();
		new SchedulerManager(app).findNextAlarm(false);

		fire(alarmFor(AlarmReceiver.class, null));

		Cursor c = db.getScenarioById(id);
		c.moveToFirst();
		// Status 0: the scenario was switched off after its single run.
		assertEquals(0, c.getInt(c.getColumnIndex("status")));
		c.close();
		assertEquals("Normal", active());
	}

	// job 3 (the headset: RulesTest.headsetRuleSwitchesWhenTheHeadsetIsPluggedIn)
	@Test
	public void eachDeviceEventReachesItsRule() {
		// later events belong to rules placed first, so each event's rule wins once it holds
		scenario("Down", "Night", "", 1, 10, "flat_down", "");
		scenario("Car", "Outdoor", "", 2, 3, "", "");
		scenario("Low", "Silent", "", 3, 4, "20% - 40%", "");
		scenario("Dark", "Meeting", "", 4, 12, "0", "");
		ProfileUpdater.getInstance(app).evaluateScenarios();
		startWithOrientationSensor();

		// Screen off meets the Dark rule with condition 0; Dark is placed last, so it wins only
		// while no earlier rule holds.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		runStartedServices();
		assertEquals("Meeting", active());

		// Level 30 of scale 100 is 30%, inside the 20% - 40% range of Low, placed before Dark.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		runStartedServices();
		assertEquals("Silent", active());

		// The car dock state meets the Car rule, placed before Low and Dark, so Outdoor takes
		// over.
		app.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_CAR));
		runStartedServices();
		assertEquals("Outdoor", active());

		// face down reads a pitch near 180 or near -180
		tilt(-178f);
		assertEquals("Night", active());
	}

	// job 4
	@Test
	public void calendarChangeArmsEventAlarmAndEventSwitchesProfile() {
		long now = System.currentTimeMillis();
		CalendarStandIn.begin = now + 600000;
		CalendarStandIn.end = now + 2400000;
		Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
		scenario("Meetings", "Silent", "Outdoor", 1, 0, null, null);
		int rule = db.insertRule("Meetings", "Silent", 5, "", "", true, "", 1, 1, false, "1", "");
		db.insertCalendar(rule, "1", "Work", true);
		// PSService must run first: it registers the content observer that reacts to the
		// notifyChange below.
		Robolectric.buildService(PSService.class).create().startCommand(0, 0);

		app.getContentResolver().notifyChange(Uri.parse("content://com.android.calendar/instances/when"), null);
		runStartedServices();

		// Before the event starts only its start alarm is armed, and Silent is not yet applied.
		ScheduledAlarm start = alarmFor(CalendarReceiver.class, null);
		assertEquals(CalendarStandIn.begin, start.triggerAtTime);
		assertFalse("Silent".equals(active()));
		// The clock can't be moved: the event moves back instead, as if its start (and a second) had come.
		CalendarStandIn.begin = now - 1000;
		// Keeps the 30-minute length: begin is now − 1 s and end now + 29 min 59 s, where the end
		// alarm must land.
		CalendarStandIn.end = now + 1799000;
		fire(start);
		assertEquals("Silent", active());
		ScheduledAlarm end = alarmFor(CalendarReceiver.class, null);
		assertEquals(CalendarStandIn.end, end.triggerAtTime);
		// ... and its end.
		CalendarStandIn.begin = now - 1801000;
		// The same 30-minute length ending a second ago, so the event is over and the scenario's
		// next profile, Outdoor, applies.
		CalendarStandIn.end = now - 1000;
		fire(end);
		assertEquals("Outdoor", active());
	}

	/** Stands in for the device's calendar provider: one event instance for any query. */
	public static class CalendarStandIn extends QueryOnly {
		/**
		 * Static so the test can move the event between alarms; each query reads the current
		 * values.
		 */
		static long begin, end;

		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Only the _id, begin and end columns; projection, selection and sort arguments are
			// ignored.
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "begin", "end"});
			c.addRow(new Object[] {1, begin, end});
			return c;
		}
	}

	/** A provider the app only reads (the test's stand-ins for the device's calendar and contacts). */
	abstract static class QueryOnly extends ContentProvider {
		/**
		 * onCreate returns true so the provider counts as started; the write methods change
		 * nothing and report nothing changed.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	// job 5
	@Test
	public void periodicTimerAlarmSwitchesOnAndArmsNextStart() {
		// The first start is one minute from now, stored in milliseconds as the rule's third
		// condition.
		long start = System.currentTimeMillis() + 60000;
		// on for 15 minutes (index 3) every hour (index 2), first on in a minute
		scenario("Breaks", "Meeting", "Silent", 1, 0, null, null);
		int rule = db.insertRule("Breaks", "Meeting", 11, "3", "2", true, "", 1, 1, false, String.valueOf(start), "");
		ProfileUpdater.getInstance(app).scheduleNextPeriodicTimer();
		// Scheduling must arm the periodic alarm exactly at the stored start.
		assertEquals(start, alarmFor(PeriodicTimerReceiver.class, null).triggerAtTime);

		// The clock can't be moved: the stored start moves back instead, as if the minute (and a second) had passed.
		start -= 61000;
		// start is now now − 1 s, so firing treats the window as begun.
		db.updateRuleField(rule, "rule_condition3", String.valueOf(start));
		fire(alarmFor(PeriodicTimerReceiver.class, null));
		assertEquals("Meeting", active());
		ScheduledAlarm off = alarmFor(PeriodicTimerReceiver.class, null);
		// The off alarm lands 15 minutes (900000 ms) after the start.
		assertEquals(start + 900000, off.triggerAtTime);

		// 15 minutes on: the off alarm ends the window and the next start, an hour after this one, is armed.
		start -= 900000;
		// start becomes now − 901 s, so the off time start + 900000 is now − 1 s, and the stored
		// value becomes the next start, an hour later.
		db.updateRuleField(rule, "rule_condition3", String.valueOf(start + 3600000));
		fire(off);
		assertEquals("Silent", active());
		// The next on alarm is armed at that stored next start.
		assertEquals(start + 3600000, alarmFor(PeriodicTimerReceiver.class, null).triggerAtTime);
	}

	@Test
	public void openingTheAppDuringAPeriodicWindowKeepsItsEnd() {
		// On since a minute ago, so 14 of the 15 minutes remain.
		long started = System.currentTimeMillis() - 60000;
		// on for 15 minutes every hour, on since a minute ago: the stored value is the next start
		scenario("Breaks", "Meeting", "Silent", 1, 0, null, null);
		int rule = db.insertRule("Breaks", "Meeting", 11, "3", "2", true, "", 1, 1, false, String.valueOf(started + 3600000), "");
		MainActivityTest.launchAgain();
		assertEquals("Meeting", active());
		ScheduledAlarm off = alarmFor(PeriodicTimerReceiver.class, null);
		// The off alarm is measured from the window's own start, started + 900000 = now + 14 min,
		// not from the launch.
		assertEquals(started + 900000, off.triggerAtTime);

		// as if the 14 minutes left (and a second) had passed
		db.updateRuleField(rule, "rule_condition3", String.valueOf(started + 3600000 - 841000));
		fire(off);
		assertEquals("Silent", active());
	}

	// job 6
	@Test
	public void locationAlarmsFindThePlaceAndSwitchProfile() {
		// The place's stored coordinate is the rule's first condition.
		scenario("Office", "Meeting", "", 1, 8, "location_coordinate:48.8584,2.2945", "");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is enabled, and the location below comes from it.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ProfileUpdater helper = ProfileUpdater.getInstance(app);
		helper.updateLocationType();
		// Arms a location update 5000 ms ahead; the test fires it at once.
		helper.scheduleLocationAlarm("com.zennolin.action.LOCATION_UPDATE", 5000);

		fire(alarmFor(RuleIntentReceiver.class, "com.zennolin.action.LOCATION_UPDATE"));
		// 0.0001° off in each axis, about 13 m from the stored coordinate, with 40 m accuracy.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.8585);
		fix.setLongitude(2.2946);
		fix.setAccuracy(40);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// Delivers the simulated location to its listener before the check alarm is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		fire(alarmFor(RuleIntentReceiver.class, "com.zennolin.action.LOCATION_CHECK"));

		assertEquals("Meeting", active());
		ScheduledAlarm next = alarmFor(RuleIntentReceiver.class, "com.zennolin.action.LOCATION_UPDATE");
		// After the match the next update is armed more than 590 s ahead.
		assertTrue(next.triggerAtTime > System.currentTimeMillis() + 590000);
	}

	// job 7
	@Test
	public void backgroundServiceListensWhileRunningAndStopsWhenAsked() {
		ServiceController<PSService> service = Robolectric.buildService(PSService.class).create().startCommand(0, 0);
		// started again, as each launch of the app does: still one registration each
		service.startCommand(0, 0);
		// A count of one shows the repeat start registered nothing twice.
		assertEquals(1, registeredFor(Intent.ACTION_SCREEN_OFF));
		assertEquals(1, registeredFor("com.zennolin.action.SENSOR_MATCHED"));
		Uri instances = Uri.parse(ProfileUtils.getCalendarAuthority(app) + "/instances/when");
		// Watches the instances URI under the authority ProfileUtils picks; one observer after two
		// starts.
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(instances).size());

		service.destroy();

		// Destroying the service removes both its receivers and its calendar observer.
		assertEquals(0, registeredFor(Intent.ACTION_SCREEN_OFF));
		assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(instances).size());
	}

	/** The background service started on a phone with an orientation sensor. */
	private void startWithOrientationSensor() {
		// The sensor is added before PSService is created, so the service can find it when it
		// starts.
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		Robolectric.buildService(PSService.class).create().startCommand(0, 0);
	}

	/** The phone tilted to this pitch (degrees), as its orientation sensor reports it. */
	private void tilt(float pitch) {
		// For an orientation sensor the values are azimuth, pitch and roll; only pitch varies
		// here. The outcome is then processed like a broadcast.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder().setSensor(orientation).setValues(new float[] {0f, pitch, 1f}).setTimestamp(1).build());
		runStartedServices();
	}

	/** The phone's state as the system reports it (sticky), then the event it sends. */
	private void event(Intent sticky, Intent event) {
		// The sticky state goes first, so a receiver of the event that reads the sticky battery
		// broadcast sees the new state.
		app.sendStickyBroadcast(sticky);
		app.sendBroadcast(event);
		runStartedServices();
	}

	@Test
	public void chargerDeskDockScreenOnAndFaceUpReachTheirRules() {
		scenario("Up", "Outdoor", "", 1, 10, "flat_up", "");
		scenario("On", "Meeting", "", 2, 12, "1", "");
		scenario("Desk", "Night", "", 3, 9, "", "");
		scenario("Charger", "Outdoor", "Silent", 4, 2, "", "");
		ProfileUpdater.getInstance(app).evaluateScenarios();
		// The same Intent is reused: each putExtra below changes it in place, so later calls send
		// the plug state last set.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100);
		// Unplugged before the service starts, so the Charger rule does not hold at first.
		app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		startWithOrientationSensor();
		// Screen off keeps the On rule from holding until ACTION_SCREEN_ON.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		runStartedServices();

		// Plugged into AC, the Charger rule holds and Outdoor applies; unplugging then gives its
		// next profile, Silent.
		event(battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC), new Intent(Intent.ACTION_POWER_CONNECTED));
		assertEquals("Outdoor", active());
		event(battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0), new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertEquals("Silent", active());

		// battery still carries plug 0 from the line above; the desk dock meets the Desk rule.
		event(battery, new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_DESK));
		assertEquals("Night", active());
		event(battery, new Intent(Intent.ACTION_SCREEN_ON));
		// Screen on meets On, placed before Desk, so Meeting wins.
		assertEquals("Meeting", active());

		// A pitch of 2° reads as face up and meets Up, the first rule.
		tilt(2f);
		assertEquals("Outdoor", active());
	}

	@Test
	public void wifiAndBluetoothEventsReachTheirRules() {
		// Type 6 rules match a device name, any device or the adapter on; type 7 do the same for
		// networks, with the SSID in quotes. Earlier rules win when several hold.
		scenario("Car kit", "Night", "", 1, 6, "Car kit", "");
		scenario("Any device", "Meeting", "", 2, 6, "*_ANY_*", "");
		scenario("Bluetooth on", "Outdoor", "", 3, 6, "*_ON_*", "");
		scenario("Home", "Silent", "", 4, 7, "\"Home\"", "");
		scenario("Any network", "Night", "", 5, 7, "*_ANY_*", "");
		scenario("Wi-Fi on", "Meeting", "", 6, 7, "*_ON_*", "");
		Robolectric.buildService(PSService.class).create().startCommand(0, 0);
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);

		// Wi-Fi on with no network: only Wi-Fi on holds, giving Meeting.
		wifi.setWifiEnabled(true);
		app.sendBroadcast(new Intent(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION));
		runStartedServices();
		assertEquals("Meeting", active());
		android.net.wifi.WifiInfo network = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		// Connected to Cafe, Any network holds and, placed before Wi-Fi on, gives Night.
		shadowOf(network).setSSID("Cafe");
		shadowOf(wifi).setConnectionInfo(network);
		app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		runStartedServices();
		assertEquals("Night", active());
		// SSID Home now matches the quoted "Home" rule, placed before the other network rules.
		shadowOf(network).setSSID("Home");
		app.sendBroadcast(new Intent(android.net.wifi.WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
		runStartedServices();
		assertEquals("Silent", active());

		android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
		// The adapter on with no device connected: Bluetooth on, placed before the network rules,
		// gives Outdoor.
		shadowOf(adapter).setEnabled(true);
		app.sendBroadcast(new Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED));
		runStartedServices();
		assertEquals("Outdoor", active());
		android.bluetooth.BluetoothDevice headphones = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(headphones).setName("Headphones");
		// Any device holds for Headphones, placed before Bluetooth on.
		app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, headphones));
		runStartedServices();
		assertEquals("Meeting", active());
		android.bluetooth.BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(car).setName("Car kit");
		// Car kit matches by name and is placed first of all.
		app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, car));
		runStartedServices();
		assertEquals("Night", active());
		// Disconnecting the car kit leaves Outdoor as the outcome.
		app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, car));
		runStartedServices();
		assertEquals("Outdoor", active());
	}
}
