/*
 * Runs each main-screen job end to end through MainActivity as Robolectric builds it, and provides
 * the static helpers the other test classes import. freshProcess resets the process-wide statics.
 * launch sends a sticky battery broadcast and then builds the activity, while launchAgain first
 * marks the licence as accepted and the tips as turned off. The dialog helpers act on the latest
 * AlertDialog and idle the main looper afterwards so posted work completes. Assertions read the
 * ACTIVE_PROFILE preferences, the ring stream volume, the status notification, scheduled alarms
 * and the database behind profileDatabase, and rows are found by their "profile" map entry.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

/** The main screen's jobs, each through MainActivity as the launcher creates it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The app's active-profile preferences, which hold the name, lock flag, manual trigger, manual
	 * profile and eula flag that the tests read.
	 */
	static SharedPreferences active() {
		return context().getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
	}

	/** Each test starts as a new process would: no helper instances, no status or flag left from before. */
	@Before
	public void newProcess() {
		freshProcess();
	}

	/** The app's process-wide statics as a new process has them; every test class starts with this. */
	static void freshProcess() {
		// Clears the singleton helpers first, then the static flags the activity and help screen
		// keep between launches, so no test sees state left by another in the same JVM.
		ProfileTimer.getInstance(context()).clearInstance();
		ProfileUpdater.getInstance(context()).resetInstance();
		MainActivity.activeStatus = 0;
		MainActivity.refreshOnResume = false;
		BuildFlags.animateMenu = true;
		BuildFlags.ProEdition = false;
		HelpActivity.currentTip = 0;
	}

	/** The licence was accepted and the tips turned off on an earlier launch. */
	static MainActivity launchAgain() {
		// Here eula false means already accepted: the first-launch test expects true to show the
		// licence and false after Accept.
		active().edit().putBoolean("eula", false).commit();
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("quickTipPref", false).commit();
		return launch();
	}

	/** Launched on a phone, which keeps its battery state as a sticky broadcast. */
	static MainActivity launch() {
		// The battery state is sticky, so the activity can read it at creation: level 80 of scale
		// 100, not plugged in.
		context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work posted during creation before the caller inspects the screen.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * The latest AlertDialog shown anywhere in the process; every helper relies on the dialog just
	 * opened being the latest one.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		// Clicks the button, then idles so the listener's posted work and any following dialog
		// appear.
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types into the dialog's text field. */
	static void type(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
	}

	/**
	 * Finds a row by its "profile" map entry; an absent name fails with "no row" followed by the
	 * name.
	 */
	static int row(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("profile"))) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	static void tap(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		int pos = row(activity, name);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		ShadowLooper.idleMainLooper();
	}

	/** Long-press a row, then pick an item of the action mode it opens. */
	static void longPress(MainActivity activity, String name, int item) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		int pos = row(activity, name);
		View rowView = list.getAdapter().getView(pos, null, list);
		// Calls the long-click listener directly to start the action mode; the item is then found
		// in whichever menu holds it and run by its id.
		list.getOnItemLongClickListener().onItemLongClick(list, rowView, pos, pos);
		ShadowLooper.idleMainLooper();
		menuWith(activity.getWindow().getDecorView(), item).performIdentifierAction(item, 0);
		ShadowLooper.idleMainLooper();
	}

	/** The menu of the action bar or action mode that holds this item. */
	static Menu menuWith(View view, int item) {
		// Depth-first search of the view tree for the first ActionMenuView whose menu contains the
		// item, or null if there is none.
		if (view instanceof ActionMenuView && ((ActionMenuView) view).getMenu().findItem(item) != null) {
			return ((ActionMenuView) view).getMenu();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Menu found = menuWith(((ViewGroup) view).getChildAt(i), item);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String asset(String name) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(context().getAssets().open(name)));
		// Only the first line is read; tests compare the start of the dialog text with it, so
		// multi-line assets still match.
		return reader.readLine();
	}

	/** The text of the status notification. */
	static String notice() {
		NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The text extra of notification id 1, the status notification.
		return shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	static int ring() {
		// The ring stream volume, which the tests compare with the ring setting of the profile
		// that should be active.
		return ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
	}

	// Job 1: the licence on first launch; accept leads to the tips, decline closes the app.
	@Test
	public void firstLaunchShowsLicence() throws Exception {
		MainActivity activity = launch();
		TextView eula = (TextView) dialog().findViewById(R.id.text_eula);
		// The licence dialog's text must begin with the first line of eula.txt.
		assertTrue(eula.getText().toString().startsWith(asset("eula.txt")));
		click(DialogInterface.BUTTON_POSITIVE);
		// Accept stores eula as false and the tips dialog follows, with the activity still open.
		assertFalse(active().getBoolean("eula", true));
		assertNotNull(dialog().findViewById(R.id.text_tip));
		assertFalse(activity.isFinishing());

		// Setting eula back to true makes the next launch show the licence again; declining
		// finishes the activity and leaves the flag true.
		active().edit().putBoolean("eula", true).commit();
		MainActivity refused = launch();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(refused.isFinishing());
		assertTrue(active().getBoolean("eula", false));
	}

	// Job 2: quick tips: next tip, then dismiss with "don't show again".
	@Test
	public void quickTipsNextAndTurnOff() {
		active().edit().putBoolean("eula", false).commit();
		launch();
		TextView tip = (TextView) dialog().findViewById(R.id.text_tip);
		// The first tip shown is optionLabels[0], and Next moves on to optionLabels[1].
		assertEquals(context().getString(BuildFlags.optionLabels[0]), tip.getText().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		tip = (TextView) dialog().findViewById(R.id.text_tip);
		assertEquals(context().getString(BuildFlags.optionLabels[1]), tip.getText().toString());
		((CheckBox) dialog().findViewById(R.id.checkbox_show)).setChecked(true);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("quickTipPref", true));
	}

	// Job 3: first start creates the five default profiles, lists them and activates Normal.
	@Test
	public void firstStartListsDefaultProfiles() {
		MainActivity activity = launchAgain();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(5, list.getCount());
		// The defaults must be listed in this fixed order.
		String[] names = { "Normal", "Meeting", "Silent", "Night", "Outdoor" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Map<?, ?>) list.getItemAtPosition(i)).get("profile"));
		}
		assertEquals("Normal", active().getString("name", ""));
		assertEquals(0, MainActivity.activeStatus);
		// Normal is active with activeStatus 0, and the ring volume is the value this test expects
		// for Normal.
		assertEquals(5, ring());
	}

	// Job 4: tap a row: the profile becomes active, its volumes are set; tapClosePref closes the screen.
	@Test
	public void tapActivatesProfile() {
		// tapClosePref is set before launch, so a tap closes the screen after activating.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("tapClosePref", true).commit();
		MainActivity activity = launchAgain();
		tap(activity, "Meeting");
		assertEquals("Meeting", active().getString("name", ""));
		// A tap records manual_trigger as true.
		assertTrue(active().getBoolean("manual_trigger", false));
		assertEquals(2, ring());
		assertTrue(notice().startsWith("Meeting"));
		assertTrue(activity.isFinishing());
	}

	// Job 5: long-press, Timer, 15 minutes: the profile runs until the alarm, then the previous one returns.
	@Test
	public void timerActivatesUntilAlarm() throws Exception {
		MainActivity activity = launchAgain();
		longPress(activity, "Meeting", R.id.menu_timer);
		// Item 0 of the timer list is the 15-minute choice; activeStatus 1 marks a timer, as the
		// following assertion shows.
		dialog().getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("Meeting", active().getString("name", ""));
		assertEquals(1, MainActivity.activeStatus);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_timer).getVisibility());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm must fall in (14, 15] minutes from now.
		long left = alarm.triggerAtTime - System.currentTimeMillis();
		assertTrue(left > 14 * 60000 && left <= 15 * 60000);
		// Two spaces separate the name from "(Timer)".
		assertEquals("Meeting  (Timer)", notice());

		// Firing the alarm's pending intent ends the timer, and Normal returns with its ring
		// volume.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals("Normal", active().getString("name", ""));
		assertEquals(5, ring());
	}

	// Job 6: Lock holds the profile against the rules; a later tap unlocks and lets them act again.
	@Test
	public void lockHoldsOffRulesUntilTap() {
		MainActivity activity = launchAgain();
		longPress(activity, "Meeting", R.id.menu_lock);
		assertEquals("Meeting", active().getString("name", ""));
		assertTrue(active().getBoolean("lock_profile", false));
		assertEquals(2, MainActivity.activeStatus);
		// A Silent rule is added while Meeting is locked, and a fresh launch checks the rules; the
		// lock keeps Meeting active.
		quietRule();
		launch();
		assertEquals("Meeting", active().getString("name", ""));

		// Tapping Normal on the first activity clears the lock, and the rule that now applies
		// moves the profile on to Silent, so the name read back is Silent and not Normal.
		tap(activity, "Normal");
		assertFalse(active().getBoolean("lock_profile", true));
		assertEquals("Silent", active().getString("name", ""));
	}

	// Job 7: menu Add, a new name: the profile editor opens for the new profile.
	@Test
	public void addOpensEditorForNewProfile() {
		MainActivity activity = launchAgain();
		shadowOf(activity).clickMenuItem(R.id.action_add);
		type("Work");
		click(DialogInterface.BUTTON_POSITIVE);
		// The editor is ProfileSettings, given the new name under profileName and isNew as true.
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfileSettings.class.getName(), editor.getComponent().getClassName());
		assertEquals("Work", editor.getStringExtra("profileName"));
		assertTrue(editor.getBooleanExtra("isNew", false));
	}

	// Job 8b: Copy makes a new profile row with the whitelist rows.
	@Test
	public void copyDuplicatesProfileAndWhitelist() {
		MainActivity activity = launchAgain();
		DbAdapter db = activity.profileDatabase;
		// A whitelist row is inserted that the copy is expected to carry, so the copy must have
		// exactly one whitelist row under its new name.
		db.insertWhitelist("content://contacts/1", "Ann", true, 5, 5, 0, 0, "", "", 0, 0);
		longPress(activity, "Meeting", R.id.menu_copy);
		type("Meeting 2");
		click(DialogInterface.BUTTON_POSITIVE);
		Cursor copy = db.getProfileByName("Meeting 2");
		assertTrue(copy.moveToFirst());
		// The copy keeps Meeting's ring volume of 2.
		assertEquals(2, copy.getInt(copy.getColumnIndex("ring_vol")));
		copy.close();
		Cursor whitelist = db.getWhitelistForProfile("Meeting 2");
		assertEquals(1, whitelist.getCount());
		whitelist.close();
		assertEquals(6, ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	// Job 8c: Delete after confirming; schedules of the profile go, those that led to it turn to Normal.
	@Test
	public void deleteRemovesProfileAndRepointsSchedules() {
		MainActivity activity = launchAgain();
		DbAdapter db = activity.profileDatabase;
		// A and C activate Night and go with it; B and D lead to Night next and must be repointed
		// to Normal, which leaves one row in each table.
		db.insertScheduler("A", "Night", "22:00", "07:00", true, true, true, true, true, true, true, true, "Normal", 0, 1, false);
		db.insertScheduler("B", "Meeting", "09:00", "10:00", true, true, true, true, true, true, true, true, "Night", 1, 1, false);
		db.insertRule("C", "Night", 1, "", "", true, "Normal", 0, 1, false, "", "");
		db.insertRule("D", "Meeting", 2, "", "", true, "Night", 1, 1, false, "", "");
		longPress(activity, "Night", R.id.menu_delete);
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(db.existsWhere("profiles", "name", "Night"));
		for (String table : new String[] { "schedulers", "rules" }) {
			Cursor rows = db.getAllRows(table, false);
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals("Normal", rows.getString(rows.getColumnIndex("next_profile")));
			rows.close();
		}
		assertEquals(4, ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	// Job 8c with rules: those that activate the profile go with their conditions, those that
	// switch to it next, or to it as the last manual profile, turn to Normal.
	@Test
	public void deleteRemovesAndRepointsRules() {
		MainActivity activity = launchAgain();
		DbAdapter db = activity.profileDatabase;
		// Sleep activates Night, Wake leads to Night next, and Late points to the
		// last-manual-trigger label.
		db.insertScenario("Sleep", "Night", true, "Normal", 0);
		db.insertRule("Sleep", "Night", 1, "", "", true, "", 0, 1, true, "", "");
		db.insertScenario("Wake", "Outdoor", true, "Night", 1);
		db.insertRule("Wake", "Outdoor", 1, "", "", true, "", 1, 1, true, "", "");
		db.insertScenario("Late", "Silent", true, context().getString(R.string.last_manual_trigger), 2);
		// Tapping Night makes it the manual profile, so the deletion must also reset
		// manual_profile.
		tap(activity, "Night");
		assertEquals("Night", active().getString("manual_profile", ""));
		longPress(activity, "Night", R.id.menu_delete);
		click(DialogInterface.BUTTON_POSITIVE);
		// After the deletion no scenario refers to Night, Sleep's rule is gone, manual_profile is
		// Normal, and the active profile is Outdoor, the profile of the remaining Wake scenario.
		assertFalse(db.existsWhere("scenario", "profile", "Night"));
		assertFalse(db.existsWhere("scenario", "next_profile", "Night"));
		assertFalse(db.existsWhere("rules", "label", "Sleep"));
		assertEquals("Normal", active().getString("manual_profile", ""));
		assertEquals("Outdoor", active().getString("name", ""));
	}

	// Job 9: the menu items open their screens.
	@Test
	public void menuOpensScreens() {
		MainActivity activity = launchAgain();
		// Menu items and expected screens are paired by index.
		int[] items = { R.id.action_rules, R.id.action_whitelist, R.id.action_rearrange, R.id.action_settings, R.id.action_help };
		Class<?>[] screens = { ScenarioActivity.class, WhitelistActivity.class, RearrangeActivity.class,
				ProfilePreferences.class, HelpActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// Job 9, free edition: Locations and Go Plus show their dialogs; Buy / Get now open the Plus store page.
	@Test
	public void plusDialogsOpenStorePage() throws Exception {
		MainActivity activity = launchAgain();
		shadowOf(activity).clickMenuItem(R.id.action_locations);
		// Dismissing the first Locations dialog starts nothing; the second shows the limit
		// message, and its Positive button opens BuyActivity.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity).clickMenuItem(R.id.action_locations);
		assertEquals(context().getString(R.string.location_limit_msg), shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.action_goplus);
		TextView text = (TextView) dialog().findViewById(R.id.text_plusversion);
		// The Go Plus dialog's text must begin with the first line of psplus.txt.
		assertTrue(text.getText().toString().startsWith(asset("psplus.txt")));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// BuyActivity, built with the intent it received, starts a view intent for the store page
		// and finishes at once.
		BuyActivity store = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
		Intent page = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("market://details?id=com.zennolin.ProfileSchedulerPlus", page.getDataString());
		assertTrue(store.isFinishing());
	}

	/** A rule "Quiet" for Silent, met while no headset is plugged in. */
	static void quietRule() {
		// Opens and closes its own database adapter, so the rule exists before any activity is
		// created.
		DbAdapter db = new DbAdapter(context()).open();
		db.insertScenario("Quiet", "Silent", true, "Normal", 0);
		db.insertRule("Quiet", "Silent", 1, "", "", true, "", 0, 1, true, "", "");
		db.close();
	}

	// Job 10: each launch checks the rules and starts the background service a rule needs.
	@Test
	public void launchChecksRulesAndStartsService() {
		quietRule();
		// a small widget already on the home screen
		org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(context()));
		// The widget id is bound before launch, so the launch's redraw also renders it.
		widgets.bindAppWidgetId(7, new android.content.ComponentName(context(), MySmallWidgetProvider.class));
		MainActivity activity = launchAgain();
		assertEquals("Silent", active().getString("name", ""));
		assertEquals("Quiet", active().getString("scenarioLabel", ""));
		// The launch starts PSService for the rule.
		assertEquals(PSService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// The widget shows Silent without a separate redraw, so the launch updates the widgets
		// after the rule check.
		assertEquals("Silent", ((TextView) widgets.getViewFor(7).findViewById(R.id.text_now_profile)).getText().toString());
	}

	// Job 5, custom: long-press, Timer, Custom…, 1:30 on the picker, Set: the profile runs for 90 minutes.
	@Test
	public void customTimerRunsForThePickedDuration() {
		MainActivity activity = launchAgain();
		longPress(activity, "Meeting", R.id.menu_timer);
		// Position 5 is the Custom… entry, which opens a dialog with a timerpicker.
		dialog().getListView().performItemClick(null, 5, 5);
		ShadowLooper.idleMainLooper();
		android.widget.TimePicker picker = (android.widget.TimePicker) dialog().findViewById(R.id.timerpicker);
		// 1 hour and 30 minutes is 90 minutes, so the alarm must fall in (89, 90] minutes.
		picker.setHour(1);
		picker.setMinute(30);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Meeting", active().getString("name", ""));
		long left = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime
				- System.currentTimeMillis();
		assertTrue(left > 89 * 60000 && left <= 90 * 60000);
	}

	// S12: the upgrade launch's icon conversion keeps an icon past the 13 action-bar icons, and the row shows it.
	@Test
	public void upgradeLaunchListsAProfileWithALateIcon() {
		// Profiles are created before launch, so Night can be given icon 15 in the database.
		ProfileUpdater.getInstance(context()).createDefaultProfiles();
		DbAdapter db = new DbAdapter(context()).open();
		// Icon 15 lies past the 13 action-bar icons, the case the conversion must keep.
		db.updateProfileField("Night", "icon", 15);
		db.close();
		// convert set to true makes the launch run the upgrade's icon conversion.
		active().edit().putBoolean("convert", true).commit();
		MainActivity activity = launchAgain();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		View row = list.getAdapter().getView(row(activity, "Night"), null, list);
		android.widget.ImageView icon = (android.widget.ImageView) row.findViewById(R.id.profile_icon);
		// After the conversion, the row for Night must be drawn from the headset drawable.
		assertEquals(R.drawable.ic_list_z_headset, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
