/*
 * Robolectric tests that drive the profile editor through its rows, dialogs and child screens,
 * then check both the stored profile row and what activating that profile changes on the simulated
 * device. The helpers share the `editor` field: `open` and `add` set it, and `close` and `answer`
 * act on it, so every test opens an editor before using them. Child screens are never launched
 * automatically; each test builds them by hand from the intent the editor queued and passes their
 * result back with `answer`. `row` and `col` read the database directly, and `activate` runs the
 * engine the same way the main screen does.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The profile editor (ProfileSettings) and its screens, one test per job of the editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

	/**
	 * The single application context used by the editor intents, by each new DbAdapter and by
	 * every system service, so the rows the editor stores and the settings activation applies all
	 * land in the same simulated application.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Holds the controller for the most recently opened editor; when a test opens a second editor,
	 * the first one can no longer be reached through close or answer.
	 */
	private ActivityController<ProfileSettings> editor;

	/** The editor as MainActivity.editProfile starts it. */
	private ProfileSettings open(String name, boolean isNew) {
		// The first test's assertion on a.isNew shows that the "isNew" extra is what marks a
		// profile not yet in the database.
		Intent intent = new Intent(ctx, ProfileSettings.class).putExtra("profileName", name).putExtra("isNew", isNew);
		// setup() runs create, start and resume, so the rows are laid out and clickable as soon as
		// this returns.
		editor = Robolectric.buildActivity(ProfileSettings.class, intent).setup();
		return editor.get();
	}

	private void click(Activity a, int id) {
		// The click listener runs synchronously; an id that is missing from the activity's layout
		// fails here with a NullPointerException.
		a.findViewById(id).performClick();
	}

	/** Done (or Discard) on the action bar, then the pause that finishing brings. */
	private void close(int button) {
		click(editor.get(), button);
		// Robolectric does not take a finishing activity through its lifecycle, so the pause is
		// driven by hand; tests read the database right after close and rely on it.
		editor.pause();
	}

	private void okLatest() {
		// Takes whichever alert dialog was shown last, so each call must follow the click that
		// opened the intended dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work the button handler posted, such as dismissing the dialog or showing a toast,
		// before the test asserts anything.
		ShadowLooper.idleMainLooper();
	}

	private void cancelLatest() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Hands a started screen's result back to the editor. */
	private void answer(Intent request, Intent data) {
		// Robolectric matches `request` against the editor's own started-for-result records to
		// find the request code before calling onActivityResult, so it must be the exact intent
		// the editor queued; the result is always RESULT_OK.
		shadowOf(editor.get()).receiveResult(request, Activity.RESULT_OK, data);
	}

	private Cursor row(String name) {
		// Each call opens its own DbAdapter, so the row seen is what has been committed, not the
		// editor's unsaved state.
		Cursor c = new DbAdapter(ctx).open().getProfileByName(name);
		// Returns null when no profile has that name; tests use this to prove a row is absent.
		return c.moveToFirst() ? c : null;
	}

	private int col(Cursor c, String column) {
		// getColumnIndexOrThrow makes a misspelt column name fail the test instead of reading
		// index -1.
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	/** The engine is a singleton: each test starts it on its own application, as MainActivity resets it after use. */
	@Before
	public void freshEngine() {
		MainActivityTest.freshProcess();
	}

	/** Activation as MainActivity.activateProfile does it. */
	private void activate(String name) {
		// Clears the queue of started activities, so a later getNextStartedActivity sees only what
		// this activation launched, as the applications test needs.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ProfileUpdater engine = ProfileUpdater.getInstance(ctx);
		engine.activateProfile(name, "", "", -1, "", true, true);
		// Resets the singleton so the next activation in the same test builds a fresh engine.
		engine.resetInstance();
		// Lets the work the engine posted to the main looper finish before any assertion reads the
		// device state.
		ShadowLooper.idleMainLooper();
	}

	/** The battery state a device always has; MainActivity reads it on start. */
	private static final Intent BATTERY = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100);

	/** MainActivity's menu Add: the name dialog, OK, and the editor it starts. */
	private ProfileSettings add(MainActivity main, String name) {
		// The menu handler is called directly with a RoboMenuItem, so no menu has to be inflated
		// or opened.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		MainActivityTest.type(name);
		okLatest();
		// Pops the editor request the name dialog queued; building the editor from that exact
		// intent keeps the extras just as MainActivity sends them.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		editor = Robolectric.buildActivity(ProfileSettings.class, req.intent).setup();
		return editor.get();
	}

	@Test
	public void addFromTheMainScreenDoneSavesAndDiscardSavesNothing() {
		ctx.sendStickyBroadcast(BATTERY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ProfileSettings a = add(main, "Work");
		assertTrue(a.isNew);
		close(R.id.actionbar_done);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Work", shadowOf(a).getResultIntent().getStringExtra("profileNameUpdate"));
		Cursor work = row("Work");
		// An untouched new profile stores -1 for ring volume; later tests show -1 means no change
		// for a stream. Brightness is stored as -2.
		assertEquals(-1, col(work, "ring_vol"));
		assertEquals(-2, col(work, "brightness"));

		// The same MainActivity is reused; closing with Discard must leave no row for the new
		// name.
		add(main, "Scratch");
		close(R.id.actionbar_discard);
		assertEquals(null, row("Scratch"));
	}

	@Test
	public void editingTheActiveProfileReappliesItOnReturn() {
		ctx.sendStickyBroadcast(BATTERY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Reads the name of the active profile from the "ACTIVE_PROFILE" preferences, so the test
		// edits whatever profile MainActivity made active.
		String active = ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", "");
		MainActivityTest.longPress(main, active, R.id.menu_edit);
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		editor = Robolectric.buildActivity(ProfileSettings.class, req.intent).setup();
		// The volume row only queues VolumeSettingsActivity, so the test builds that activity
		// itself from the queued intent.
		click(editor.get(), R.id.volume_pref);
		ShadowActivity.IntentForResult vol = shadowOf(editor.get()).getNextStartedActivityForResult();
		Activity volumes = Robolectric.buildActivity(VolumeSettingsActivity.class, vol.intent).setup().get();
		((SeekBar) volumes.findViewById(R.id.ringtone_volume).findViewById(R.id.seekbar)).setProgress(2);
		click(volumes, R.id.actionbar_done);
		answer(vol.intent, shadowOf(volumes).getResultIntent());
		close(R.id.actionbar_done);

		// Passes the editor's result code and intent to MainActivity as if the editor had
		// returned; the ring stream reaching 2 shows that returning from the edit of the active
		// profile applies it again.
		shadowOf(main).receiveResult(req.intent, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
	}

	private void rename(String to) {
		click(editor.get(), R.id.profile_name);
		MainActivityTest.type(to);
		okLatest();
	}

	@Test
	public void renameRefusesEmptyDuplicateAndNormalAndMovesLinks() {
		// Creates the default profiles, so the localised "normal" profile exists for the
		// duplicate-name check and the refused rename below.
		ProfileUpdater.getInstance(ctx).createDefaultProfiles();
		open("Work", true);
		close(R.id.actionbar_done);
		DbAdapter db = new DbAdapter(ctx).open();
		// "Work" is both the rule's profile and its next_profile, so one rename must update both
		// columns.
		int scenario = db.insertScenario("Office hours", "Work", true, "Work", 0);
		db.insertProfileWhitelist(1, "Work", "Boss", true, 0, 1);

		// a rename closed with Discard leaves the rules and whitelist links on the stored name
		open("Work", false);
		rename("Office");
		close(R.id.actionbar_discard);
		Cursor kept = db.getScenarioById(scenario);
		kept.moveToFirst();
		assertEquals("Work", kept.getString(kept.getColumnIndexOrThrow("profile")));
		assertEquals("Work", kept.getString(kept.getColumnIndexOrThrow("next_profile")));
		assertTrue(db.getWhitelistForProfile("Work").moveToFirst());

		ProfileSettings a = open("Work", false);
		// An empty name is refused with a toast and the dialog's OK changes nothing.
		rename("");
		assertEquals(ctx.getString(R.string.name_empty_dialog_msg), ShadowToast.getTextOfLatestToast());
		rename(ctx.getString(R.string.normal));
		// Only the end of the toast is compared, because text comes before the message;
		// profileName staying "Work" shows a name already in use is refused.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(ctx.getString(R.string.name_exist_dialog_msg)));
		assertEquals("Work", a.profileName);
		// A rename closed with Done moves the row and repoints the rule's two columns and the
		// whitelist links to the new name.
		rename("Office");
		close(R.id.actionbar_done);
		assertNotNull(row("Office"));
		assertEquals(null, row("Work"));
		Cursor s = db.getScenarioById(scenario);
		s.moveToFirst();
		assertEquals("Office", s.getString(s.getColumnIndexOrThrow("profile")));
		assertEquals("Office", s.getString(s.getColumnIndexOrThrow("next_profile")));
		assertTrue(db.getWhitelistForProfile("Office").moveToFirst());

		open(ctx.getString(R.string.normal), false);
		// The default profile's name cannot be changed at all: a toast is shown and profileName
		// keeps the localised "normal".
		rename("Quiet");
		assertEquals(ctx.getString(R.string.cannot_change_profile_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(ctx.getString(R.string.normal), editor.get().profileName);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the colour circles are drawn for real
	public void iconFromGridColourFromGridAndFromPicker() {
		ProfileSettings a = open("Work", true);
		click(a, R.id.profile_icon);
		// The icon dialog's custom view holds the grid as its first child; choosing position 7 is
		// what makes the row store icon 7.
		GridView icons = (GridView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		assertEquals(20, icons.getAdapter().getCount());
		icons.performItemClick(null, 7, 7);

		click(a, R.id.profile_color);
		// The colour grid has one cell per BuildFlags.colorPalette entry, 12 in all.
		GridView colours = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		assertEquals(12, colours.getAdapter().getCount());
		// a cell the grid recycles for another position shows that position's colour
		View recycled = colours.getAdapter().getView(4, colours.getAdapter().getView(0, null, colours), colours);
		// Under native graphics the circle's bitmap has real pixels, so its centre pixel must
		// equal palette[4] even though the view was first built for position 0 and then reused.
		Bitmap circle = ((BitmapDrawable) ((ImageView) recycled).getDrawable()).getBitmap();
		assertEquals(BuildFlags.colorPalette[4], circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));
		colours.performItemClick(null, 4, 4);
		// Choosing cell 4 sets the editor's color to palette[4] at once, before the profile is
		// saved.
		assertEquals(BuildFlags.colorPalette[4], a.color);

		click(a, R.id.profile_color);
		ShadowDialog.getLatestDialog().findViewById(R.id.arrow).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ColorPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The arrow opens the colour picker and seeds it with the current colour, palette[4].
		assertEquals(BuildFlags.colorPalette[4], pick.intent.getIntExtra("color", 0));
		ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, pick.intent).setup().get();
		View wheel = picker.findViewById(R.id.picker);
		// A touch at the wheel's top centre (x = half the width, y = 1) picks a colour, which the
		// next assertion only requires to differ from palette[4].
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 1, 0));
		click(picker, R.id.actionbar_done);
		Intent chosen = shadowOf(picker).getResultIntent();
		assertTrue(chosen.getIntExtra("color", 0) != BuildFlags.colorPalette[4]);
		answer(pick.intent, chosen);
		close(R.id.actionbar_done);

		Cursor c = row("Work");
		assertEquals(7, col(c, "icon"));
		// The picker's colour replaces the grid colour, while the icon from the grid is kept.
		assertEquals(chosen.getIntExtra("color", 0), col(c, "color"));
	}

	@Test
	public void statusBarIconFollowsTheProfilesCheckbox() {
		open("Quiet", true);
		// One click on the status bar row takes Quiet's stored status from the default 1 down to
		// 0, while Loud keeps 1.
		click(editor.get(), R.id.icon_statusbar);
		close(R.id.actionbar_done);
		open("Loud", true);
		close(R.id.actionbar_done);
		assertEquals(0, col(row("Quiet"), "status"));
		assertEquals(1, col(row("Loud"), "status"));

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		activate("Loud");
		// The shadow counts posted notifications: activating Loud shows one, and activating Quiet
		// leaves none.
		assertEquals(1, shadowOf(nm).size());
		activate("Quiet");
		assertEquals(0, shadowOf(nm).size());
	}

	/** Unticks a stream's "no change" box on the volume screen and sets its slider. */
	private void level(Activity volumes, int section, int value) {
		View s = volumes.findViewById(section);
		// Clicking the section's checkbox leaves "no change", so the slider value below is stored
		// instead of -1.
		s.findViewById(R.id.checkbox).performClick();
		((SeekBar) s.findViewById(R.id.seekbar)).setProgress(value);
	}

	@Test
	public void volumesAreStoredAndRingAndNotificationAtZeroSilenceThePhone() {
		ProfileSettings a = open("Night", true);
		click(a, R.id.volume_pref);
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		// The editor starts the volume screen with request code 6, and onActivityResult receives
		// its result under that code.
		assertEquals(6, req.requestCode);
		Activity volumes = Robolectric.buildActivity(VolumeSettingsActivity.class, req.intent).setup().get();
		level(volumes, R.id.ringtone_volume, 0);
		level(volumes, R.id.notification_volume, 0);
		level(volumes, R.id.alarm_volume, 6);
		level(volumes, R.id.media_volume, 3);
		// The label next to a slider reads "progress/max", here 3 over the stream's maximum.
		assertEquals("3/" + ((SeekBar) volumes.findViewById(R.id.media_volume).findViewById(R.id.seekbar)).getMax(),
				((TextView) volumes.findViewById(R.id.media_volume).findViewById(R.id.vol_value)).getText().toString());
		click(volumes, R.id.actionbar_done);
		answer(req.intent, shadowOf(volumes).getResultIntent());
		click(a, R.id.vibrate_pref);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ringer_vibrate_pref).performClick(); // no change -> off
		okLatest();
		close(R.id.actionbar_done);

		Cursor c = row("Night");
		assertEquals(0, col(c, "ring_vol"));
		assertEquals(0, col(c, "notif_vol"));
		assertEquals(6, col(c, "alarm_vol"));
		assertEquals(3, col(c, "media_vol"));
		// Voice was never unticked, so it stays -1; activation must then leave the voice stream's
		// current level alone.
		assertEquals(-1, col(c, "voice_vol"));
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// The voice level is read before activation, because -1 means activation must leave it as
		// it is.
		int voice = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		activate("Night");
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(voice, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		// With ring and notification at 0 and ringer vibration set to off in the vibrate dialog,
		// activation puts the phone in silent mode.
		assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
	}

	@Test
	public void vibrateRowsCycleAndAreApplied() {
		ProfileSettings a = open("Buzz", true);
		click(a, R.id.vibrate_pref);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		View ring = d.findViewById(R.id.ringer_vibrate_pref);
		// Each click on a vibrate row moves it one step: no change, off, on, then back to no
		// change.
		ring.performClick(); // no change -> off
		ring.performClick(); // off -> on
		d.findViewById(R.id.notif_vibrate_pref).performClick(); // no change -> off
		okLatest();
		click(a, R.id.vibrate_pref);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ringer_vibrate_pref).performClick(); // on -> no change
		// Cancel throws away the extra step taken in the reopened dialog, so ring vibration stays
		// on (1).
		cancelLatest();
		close(R.id.actionbar_done);
		assertEquals(1, col(row("Buzz"), "ring_vibrate"));
		assertEquals(0, col(row("Buzz"), "notif_vibrate"));

		activate("Buzz");
		// Activation writes ring vibration to the "vibrate_when_ringing" system setting and turns
		// notification vibration off (0).
		assertEquals(1, Settings.System.getInt(ctx.getContentResolver(), "vibrate_when_ringing", -1));
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(0, am.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
	}

	@Test
	public void ringtoneAndNotificationSoundFromTheSystemPicker() {
		ProfileSettings a = open("Tunes", true);
		Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
		Uri sound = Uri.parse("content://media/internal/audio/media/9");
		click(a, R.id.phone_ringtone);
		// The picker is never run; the test checks the request's action and type, then returns a
		// chosen URI itself.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, r.intent.getAction());
		assertEquals(RingtoneManager.TYPE_RINGTONE, r.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
		answer(r.intent, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));
		click(a, R.id.notification_sound);
		ShadowActivity.IntentForResult n = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.TYPE_NOTIFICATION, n.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
		answer(n.intent, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		close(R.id.actionbar_done);
		Cursor c = row("Tunes");
		// Only the ringtone column is checked in the row; both sounds are checked after activation
		// as the system defaults.
		assertEquals(ringtone.toString(), c.getString(c.getColumnIndexOrThrow("ringtone")));

		activate("Tunes");
		assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE));
		assertEquals(sound, RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION));
	}
	@Test
	public void switchRowsCycleAndAreAppliedOnActivation() {
		ProfileSettings a = open("Car", true);
		int[] rows = { R.id.speaker_status, R.id.wifi_pref, R.id.autosync_pref, R.id.autorotate_pref, R.id.audible_touch, R.id.haptic_feedback, R.id.gps_pref };
		// Two clicks take each of these rows from no change through off to on, so each stores 1.
		for (int id : rows) {
			click(a, id); // no change -> off
			click(a, id); // off -> on
		}
		click(a, R.id.bluetooth_pref); // no change -> off
		// Three clicks take mobile data through off and on and back to no change, so it stores -1.
		for (int i = 0; i < 3; i++) {
			click(a, R.id.mobiledata_pref); // off, on, back to no change
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.mobiledata_pref).getVisibility());
		// Without a rooted build the airplane row is disabled, so the row stays -1.
		assertFalse(a.findViewById(R.id.airplane_mode).isEnabled());
		close(R.id.actionbar_done);

		Cursor c = row("Car");
		for (String column : new String[] { "speaker", "wifi", "autosync", "auto_rotate", "audible", "haptic", "gps" }) {
			assertEquals(column, 1, col(c, column));
		}
		assertEquals(0, col(c, "bluetooth"));
		assertEquals(-1, col(c, "mobile_network"));
		assertEquals(-1, col(c, "airplane"));

		ContentResolver cr = ctx.getContentResolver();
		// The device starts with GPS, sync and Wi-Fi off, so activation has something to turn on
		// for each.
		Settings.Secure.putString(cr, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ContentResolver.setMasterSyncAutomatically(false);
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		activate("Car");
		assertTrue(((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		assertTrue(wifi.isWifiEnabled());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(1, Settings.System.getInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0));
		assertEquals(1, Settings.System.getInt(cr, Settings.System.DTMF_TONE_WHEN_DIALING, 0));
		assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0));
		boolean gpsToggled = false;
		// GPS is changed by broadcast, so the test looks for any sent intent whose data equals
		// that URI.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			gpsToggled |= Uri.parse("custom:3").equals(sent.getData());
		}
		assertTrue(gpsToggled);

		// on a rooted phone the airplane row is open, and On is applied with Wi-Fi and Bluetooth
		// left as they are
		ShadowBuild.setTags("test-keys");
		a = open("Flight", true);
		click(a, R.id.airplane_mode); // no change -> off
		click(a, R.id.airplane_mode); // off -> on
		close(R.id.actionbar_done);
		// Wi-Fi was never touched on Flight, so it stays -1 even with airplane mode set to on.
		assertEquals(-1, col(row("Flight"), "wifi"));
		activate("Flight");
		assertEquals(1, Settings.Global.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0));
	}

	@Test
	public void gpsRowCyclesThroughOffAndOffTurnsGpsOff() {
		ProfileSettings a = open("Car", true);
		TextView summary = (TextView) a.findViewById(R.id.gps_pref).findViewById(R.id.summary);
		// Starting from no change, four clicks go off, on, no change, off; each summary is checked
		// after its click, and the row stores 0.
		for (int state : new int[] { R.string.state_off, R.string.state_on, R.string.state_no_change, R.string.state_off }) {
			click(a, R.id.gps_pref);
			assertEquals(ctx.getString(state), summary.getText().toString());
		}
		close(R.id.actionbar_done);
		assertEquals(0, col(row("Car"), "gps"));

		// GPS starts enabled, so turning it off needs the same broadcast the switch test looks
		// for.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		activate("Car");
		boolean gpsToggled = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			gpsToggled |= Uri.parse("custom:3").equals(sent.getData());
		}
		assertTrue(gpsToggled);
	}

	@Test
	public void brightnessLevelAndScreenTimeout() {
		ProfileSettings a = open("Reading", true);
		click(a, R.id.brightness_pref);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Below this the slider is set to 100, which is stored and then sent when the profile is
		// applied.
		d.findViewById(R.id.checkbox_auto).performClick(); // auto off: the slider shows
		((SeekBar) d.findViewById(R.id.seekbar_brightness)).setProgress(100);
		okLatest();
		click(a, R.id.timeout_pref);
		// Timeout entry 3 is confirmed; entry 5, chosen in the reopened dialog, is cancelled, so
		// the summary and the stored index both stay at 3.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		okLatest();
		click(a, R.id.timeout_pref);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 5, 5);
		cancelLatest();
		assertEquals(a.getResources().getStringArray(R.array.entries_timeout)[3],
				((TextView) a.findViewById(R.id.timeout_pref).findViewById(R.id.summary)).getText().toString());
		close(R.id.actionbar_done);
		assertEquals(100, col(row("Reading"), "brightness"));
		assertEquals(3, col(row("Reading"), "screen_timeout"));

		activate("Reading");
		// Activation turns timeout index 3 into a SCREEN_OFF_TIMEOUT of 60000 ms.
		assertEquals(60000, Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		// Brightness is applied by starting a service with a "brightness" extra, not by writing
		// the setting here.
		Intent brightness = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(100, brightness.getIntExtra("brightness", 0));
	}

	@Test
	public void wallpaperNoWallpaperOrAPicture() {
		ProfileSettings a = open("Dark", true);
		click(a, R.id.wallpaper_pref);
		// List item 2 queues a chooser whose wrapped intent is ACTION_GET_CONTENT.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		answer(pick.intent, new Intent().setData(Uri.parse("file:///sdcard/Pictures/beach.jpg")));
		// The editor keeps the URI's path and shows only the file name as the summary.
		assertEquals("/sdcard/Pictures/beach.jpg", a.wallpaperPath);
		assertEquals("beach.jpg", ((TextView) a.findViewById(R.id.wallpaper_pref).findViewById(R.id.summary)).getText().toString());
		click(a, R.id.wallpaper_pref);
		// Item 1 then replaces the picture, so the row stores "no_wallpaper" and not the path.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		close(R.id.actionbar_done);
		Cursor c = row("Dark");
		assertEquals("no_wallpaper", c.getString(c.getColumnIndexOrThrow("wallpaper")));
	}

	@Test
	public void applicationsToStartAndToCloseOnActivation() {
		ComponentName player = new ComponentName("com.example.music", "com.example.music.Player");
		ShadowPackageManager spm = shadowOf(ctx.getPackageManager());
		// Registers a launcher activity so the application list has an entry to find and choose.
		spm.addActivityIfNotPresent(player);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(player, launcher);
		// AsyncTasks run inline, so the list loads during setup; the looper is then idled to post
		// the results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		ProfileSettings a = open("Gym", true);
		for (int rowId : new int[] { R.id.start_app_pref, R.id.close_app_pref }) {
			click(a, rowId);
			ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
			ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class, req.intent).setup().get();
			ShadowLooper.idleMainLooper();
			ListView lv = (ListView) list.findViewById(android.R.id.list);
			int pos = 0;
			// Searches the adapter's map items by "className" for the player; if it is missing,
			// the loop runs off the end and getItem throws.
			while (!player.getClassName().equals(((Map) lv.getAdapter().getItem(pos)).get("className"))) {
				pos++;
			}
			// A real row view is passed, because the click handler may read the chosen row from
			// it.
			lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
			answer(req.intent, shadowOf(list).getResultIntent());
		}
		close(R.id.actionbar_done);
		Cursor c = row("Gym");
		// A chosen application is stored as "package,class", in the start column and in the close
		// column alike.
		assertEquals("com.example.music,com.example.music.Player", c.getString(c.getColumnIndexOrThrow("application")));
		assertEquals("com.example.music,com.example.music.Player", c.getString(c.getColumnIndexOrThrow("kill_app")));

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
		running.processName = "com.example.music";
		// A running process is registered for the player, so activation has an application to
		// close.
		shadowOf(am).setProcesses(java.util.Collections.singletonList(running));
		activate("Gym");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(player, started.getComponent());
		// Closing an app is recorded by the shadow as the package passed to
		// killBackgroundProcesses.
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void perProfileWhitelistEnabledAndChosen() {
		DbAdapter db = new DbAdapter(ctx).open();
		// Two global whitelist entries exist, so the profile's links can cover both.
		db.insertWhitelist("content://com.android.contacts/contacts/lookup/a/1", "Ann", true, 5, 5, 1, 1, "", "", 0, 1);
		db.insertWhitelist("content://com.android.contacts/contacts/lookup/b/2", "Bob", true, 5, 5, 1, 1, "", "", 1, 1);
		ProfileSettings a = open("Family", true);
		// Clicking the row ticks its checkbox and opens the selection screen at once.
		click(a, R.id.profile_whitelist);
		assertTrue(((CheckBox) a.findViewById(R.id.profile_whitelist).findViewById(R.id.checkbox)).isChecked());
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelectWhitelistActivity.class.getName(), req.intent.getComponent().getClassName());

		ActivityController<SelectWhitelistActivity> sc = Robolectric.buildActivity(SelectWhitelistActivity.class, req.intent).setup();
		SelectWhitelistActivity select = sc.get();
		// Clear all first, so only the entry clicked at position 1 ends up chosen.
		click(select, R.id.actionbar_clearall);
		ListView lv = (ListView) select.findViewById(android.R.id.list);
		lv.performItemClick(null, 1, 1);
		// The back key returns the selection as the screen's result intent, which the test hands
		// back to the editor.
		select.onBackPressed();
		answer(req.intent, shadowOf(select).getResultIntent());
		close(R.id.actionbar_done);

		assertEquals(1, col(row("Family"), "enable_whitelist"));
		Cursor links = db.getWhitelistForProfile("Family");
		// Both entries are linked to the profile; the entry at position 1 has status 1 and the
		// cleared one has status 0.
		assertEquals(2, links.getCount());
		links.moveToPosition(0);
		assertEquals(0, col(links, "status"));
		links.moveToPosition(1);
		assertEquals(1, col(links, "status"));
	}
}
