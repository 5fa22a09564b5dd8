/*
 * Drives the settings screen along the user's path. Each test resets process state, opens the main
 * screen, taps the Settings menu item and builds ProfilePreferences from the intent the main
 * screen started for a result. Helpers find preferences in the fragment at android.R.id.content,
 * tap their list rows, pick entries in list dialogs and read the latest dialog message. Tests then
 * check the default SharedPreferences, the "ACTIVE_PROFILE" preferences, the app database, started
 * services, broadcasts and toasts. The fields main and screen are set only by openSettings, so
 * pref, click, choose and the tests that use them need it to have run first.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The settings screen (ProfilePreferences), opened from the main menu, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Per test instance; the same Application the activities under test run in, so prefs below
	 * sees what the settings screen writes.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	/**
	 * Replaced on every openSettings call, so after a second call it holds the newest main screen.
	 */
	private MainActivity main;
	private ProfilePreferences screen;

	/**
	 * Runs MainActivityTest.freshProcess before every test, so each test starts from that helper's
	 * reset state and not from what an earlier test left behind.
	 */
	@Before
	public void newProcess() {
		MainActivityTest.freshProcess();
	}

	/** Main screen → menu Settings → the screen started with MainActivity's intent. */
	private ProfilePreferences openSettings() {
		// The battery state a device always has; the main screen reads it on start.
		ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		// setup() takes the main screen through create, start and resume, so its battery read and
		// menu are in place before the tap.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		// Uses the intent MainActivity itself started, so any extras it adds reach the settings
		// screen; if the menu item started nothing this is null and the next line fails.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		screen = Robolectric.buildActivity(ProfilePreferences.class, intent).setup().get();
		// Lets posted work such as the fragment transaction finish before preferences are looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private Preference pref(String key) {
		// Preferences live in the PreferenceFragment added at android.R.id.content; an unknown key
		// gives null.
		return ((PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
	}

	/** A tap on the preference's row in the settings list. */
	private void click(String key) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		// Matches rows by object identity with the Preference, so only a preference actually shown
		// in the list can be tapped; otherwise the loop ends in the AssertionError below.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref(key)) {
				// A null view is enough here, because the list's item click listener acts on the
				// position and id.
				list.performItemClick(null, i, adapter.getItemId(i));
				// Runs the dialogs, toasts and preference writes the tap posted, so callers can
				// assert right after.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** Picks entry index of the list preference's dialog. */
	private void choose(String key, int index) {
		click(key);
		// Taps entry index in the dialog the row opened, passing the index as both position and
		// id. The stored value comes from the preference's entry values, not the index: index 3 of
		// gpsThresholdPref is checked below to store "4".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String dialogMessage() {
		// Latest AlertDialog, shown or not; with no dialog ever opened this throws.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private List<String> profileNames() {
		// Opens its own DbAdapter, so it works without openSettings, and closes both cursor and
		// database before returning.
		DbAdapter db = new DbAdapter(ctx).open();
		List<String> names = new ArrayList<String>();
		Cursor c = db.getAllRows("profiles", true);
		while (c.moveToNext())
			names.add(c.getString(c.getColumnIndex("name")));
		c.close();
		db.close();
		return names;
	}

	/**
	 * Every checkbox is tapped once from its default and each list preference gets a choice. Each
	 * assertion reads with the opposite default, so it fails if the key was never written.
	 */
	@Test
	public void everySettingWritesWhatTheAppReads() {
		openSettings();
		click("twentyFourHrPref");
		click("statusbarIconPref");
		click("orientationPref");
		click("tapClosePref");
		click("enableRulePref");
		click("timerPriorityPref");
		choose("locationProviderPref", 2);
		choose("gpsThresholdPref", 3);
		choose("locationCheckFreqPref", 4);
		click("volumeControlPref");
		// The volume control box asks for confirmation; only after the positive button is the key
		// stored as true.
		MainActivityTest.click(AlertDialog.BUTTON_POSITIVE);
		choose("themeColorPref", 1);

		assertFalse(prefs.getBoolean("twentyFourHrPref", true));
		// With 24-hour time turned off, the summary shows a sample time in 12-hour form.
		assertEquals("1:00 PM", pref("twentyFourHrPref").getSummary());
		assertFalse(prefs.getBoolean("statusbarIconPref", true));
		assertTrue(prefs.getBoolean("orientationPref", false));
		assertTrue(prefs.getBoolean("tapClosePref", false));
		assertFalse(prefs.getBoolean("enableRulePref", true));
		assertFalse(prefs.getBoolean("timerPriorityPref", true));
		assertEquals("2", prefs.getString("locationProviderPref", "0"));
		assertEquals("4", prefs.getString("gpsThresholdPref", "0"));
		// 3600000 ms is 60 minutes, which matches the "1 hour" summary checked next.
		assertEquals("3600000", prefs.getString("locationCheckFreqPref", "600000"));
		assertEquals("1 hour", pref("locationCheckFreqPref").getSummary());
		assertTrue(prefs.getBoolean("volumeControlPref", false));
		assertEquals("1", prefs.getString("themeColorPref", "0"));
		// A static flag on MainActivity that the changes raise so the main screen redraws when it
		// resumes.
		assertTrue(MainActivity.refreshOnResume);

		// Back to the main screen with RESULT_OK; the screens opened next wear the magenta theme.
		screen.onBackPressed();
		// Leaving the settings screen returns RESULT_OK to the main screen's
		// startActivityForResult.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// A new settings activity picks up the stored theme; theme index 1 resolves status_icon to
		// the magenta radio drawable.
		ProfilePreferences again = Robolectric.buildActivity(ProfilePreferences.class).setup().get();
		TypedValue icon = new TypedValue();
		again.getTheme().resolveAttribute(R.attr.status_icon, icon, true);
		assertEquals(R.drawable.radio_on_mag, icon.resourceId);
	}

	@Test
	public void whitelistNeedsTelephonyAndWidgetPopupNeedsPlus() {
		// Robolectric's package manager reports telephony as present, which the screen checks
		// before allowing the whitelist.
		shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		openSettings();
		click("enableWhitelistPref");
		assertTrue(prefs.getBoolean("enableWhitelistPref", false));
		// Ticking the whitelist stores true and shows the reminder toast.
		assertEquals(ctx.getString(R.string.whitelist_reminder), ShadowToast.getTextOfLatestToast());
		CheckBoxPreference popup = (CheckBoxPreference) pref("widgetPopupPref");
		// widgetPopupPref is disabled and stored as false.
		assertFalse(popup.isEnabled());
		assertFalse(prefs.getBoolean("widgetPopupPref", true));

		// Without telephony the main screen's menu marks it, and the switch goes off for good.
		shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		try {
			// Opening again with telephony off replaces main and screen; the whitelist switch is
			// then disabled and its stored value forced to false.
			openSettings();
			assertFalse(pref("enableWhitelistPref").isEnabled());
			assertFalse(prefs.getBoolean("enableWhitelistPref", true));
		} finally {
			// BuildFlags.animateMenu is a static flag shared with later tests in the same JVM, so
			// it is set back to true even when an assertion fails.
			BuildFlags.animateMenu = true;
		}
	}

	@Test
	public void backgroundServiceFollowsTheBoxUnlessARuleNeedsIt() {
		openSettings();
		// Clears services started while the screens opened, so the next getNextStartedService sees
		// only what the tap starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		click("enableBgServicePref");
		// Ticking the box starts PSService; unticking stops it and stores false.
		assertEquals(PSService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
		click("enableBgServicePref");
		assertEquals(PSService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
		assertFalse(prefs.getBoolean("enableBgServicePref", true));

		// An enabled rule with a headset condition needs the service: the box stays ticked.
		DbAdapter db = new DbAdapter(ctx).open();
		// A scenario plus an enabled rule for it, whose arguments here make the rule one that
		// needs the background service.
		db.insertScenario("Car", "Outdoor", true, "Normal", 1);
		db.insertRule("Car", "Outdoor", 1, "1", "", true, "", 1, 1, false, "", "");
		db.close();
		// The first tap ticks the box again; the second tries to untick it and is refused, so the
		// box and the stored value stay true and the toast explains why.
		click("enableBgServicePref");
		click("enableBgServicePref");
		assertTrue(((CheckBoxPreference) pref("enableBgServicePref")).isChecked());
		assertTrue(prefs.getBoolean("enableBgServicePref", false));
		assertEquals(ctx.getString(R.string.cannot_disable_bg_service), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetColourIsPickedStoredAndSentToBothWidgets() {
		openSettings();
		click("widgetBgPref");
		// The colour row starts ColorPickerActivity with the current colour; with nothing stored
		// yet that is 0x88000000.
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(ColorPickerActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(0x88000000, picker.getIntExtra("color", 0));

		// Hands the picker's result back to the settings screen's onActivityResult as if the
		// picker had finished.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("color", 0xFF336699));
		assertEquals(0xFF336699, ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getInt("widget_bg_color", 0));
		List<String> updated = new ArrayList<String>();
		// Collects the classes of the explicit APPWIDGET_UPDATE broadcasts sent, so both widget
		// providers must be told to redraw.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("android.appwidget.action.APPWIDGET_UPDATE".equals(sent.getAction()) && sent.getComponent() != null)
				updated.add(sent.getComponent().getClassName());
		assertTrue(updated.contains(MyWidgetProvider.class.getName()));
		assertTrue(updated.contains(MySmallWidgetProvider.class.getName()));
	}

	@Test
	public void restoreDefaultsWipesAllAndBringsBackTheFiveProfiles() {
		openSettings();
		DbAdapter db = new DbAdapter(ctx).open();
		// Adds a profile, a scenario and a log entry, so the restore must remove data of all three
		// kinds.
		db.duplicateProfile("Gym", "Silent");
		db.insertScenario("Gym time", "Gym", true, "Normal", 1);
		db.insertLog("01 Jan 10:00", "Gym");
		db.close();

		click("restoreProfilePref");
		// Restoring needs confirmation; the positive button runs it.
		MainActivityTest.click(AlertDialog.BUTTON_POSITIVE);

		List<String> names = profileNames();
		assertEquals(5, names.size());
		// Exactly the five default profile names remain; the copied "Gym" profile is gone.
		assertTrue(names.containsAll(java.util.Arrays.asList("Normal", "Meeting", "Silent", "Night", "Outdoor")));
		db = new DbAdapter(ctx).open();
		assertEquals(0, db.countRows("scenario"));
		assertEquals(0, db.countRows("profile_log"));
		db.close();
		// The default "x" makes the assertion fail if the key is missing; restore must store the
		// active profile name as an empty string.
		assertEquals("", ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", "x"));
	}

	@Test
	public void backupAndRestoreNeedMountedStorage() {
		openSettings();
		// With storage removed, both backup and restore stop after confirmation with the same
		// not-ready message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click("backupPref");
		MainActivityTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.sd_not_ready), dialogMessage());
		click("restorePref");
		MainActivityTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.sd_not_ready), dialogMessage());

		// Mounted, but no ProfileScheduler/ProfileScheduler.db on it yet.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage mounted but holding no backup file: restore reports that none was found.
		click("restorePref");
		MainActivityTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.backup_not_found), dialogMessage());
		// The restore path leaves the ProfileScheduler folder created on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ProfileScheduler").isDirectory());
	}

	@Test
	public void logListsTheSwitchesAndDebugLogTurnsOnAndClears() throws Exception {
		openSettings();
		click("logPref");
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The log screen is built from the intent the settings row started, so it reads whatever
		// extras that intent carries.
		LogActivity log = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
		// Opening the main screen switched to the normal profile, and the log lists it.
		String text = ((TextView) log.findViewById(R.id.text_log)).getText().toString();
		assertTrue(text, text.contains("Normal"));

		click("enableDebugLogPref");
		// The debug log switch is stored in the "ACTIVE_PROFILE" preferences, not the default
		// ones.
		assertTrue(ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getBoolean("enable_debug_log", false));
		File file = DebugLog.getFile(ctx);
		// Turning the log on writes the file at once; its text is checked to contain "1.0".
		assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("1.0"));
		// Clearing deletes the file and reports it in a dialog.
		click("clearDebugLogPref");
		assertFalse(file.exists());
		assertEquals(ctx.getString(R.string.debug_log_cleared), dialogMessage());
	}
}
