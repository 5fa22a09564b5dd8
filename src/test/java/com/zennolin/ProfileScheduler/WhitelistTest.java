/*
 * Exercises the whitelist screens and the call and SMS handling that reads their data. A content
 * provider registered under the contacts authority serves an in-memory SQLite database with two
 * contacts and one group, which the picker, group list and number lookups query. setUp clears the
 * CallStateListener singleton, resets process state, creates the default profiles, makes Meeting
 * active and opens a DbAdapter. Helpers open the list, walk the Add dialogs, finish
 * WhitelistSettings and hand its result back, or write entries straight to the database. Tests
 * check the whitelist and profile_whitelist tables, list rows, toasts and AudioManager volumes.
 */
package com.zennolin.ProfileScheduler;

import static com.zennolin.ProfileScheduler.MainActivityTest.click;
import static com.zennolin.ProfileScheduler.MainActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The whitelist screens and the call / SMS handling they drive, one test per job of issue 11. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistTest {

	/** The system's contacts provider as the app reads it: contacts, phone lookup, groups, memberships. */
	public static class Contacts extends ServicesJobsTest.QueryOnly {
		/**
		 * Created in onCreate with SQLiteDatabase.create(null), an in-memory database that lasts
		 * only as long as this provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT, custom_ringtone TEXT, photo_id INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT)");
			// A data row of the GroupMembership mimetype with data1 7 puts Bob in group 7,
			// "Family"; that is how a call from Bob's number can match the group entry.
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, mimetype TEXT, display_name TEXT, data1 INTEGER)");
			db.execSQL("INSERT INTO contacts (_id, display_name, number) VALUES (1, 'Alice', '5551234'), (2, 'Bob', '5559876')");
			db.execSQL("INSERT INTO groups VALUES (7, 'Family')");
			db.execSQL("INSERT INTO data (mimetype, display_name, data1) VALUES (?, 'Bob', 7)", new Object[] { GroupMembership.CONTENT_ITEM_TYPE });
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Routes on the first path segment. phone_lookup/<number> matches the number column
			// exactly. Any other segment names the table, and a second segment is an id that
			// replaces the selection: contacts/1 becomes "_id=1" on contacts, which is Alice.
			List<String> path = uri.getPathSegments();
			if (path.get(0).equals("phone_lookup")) {
				return db.query("contacts", projection, "number=?", new String[] { path.get(1) }, null, null, null);
			}
			if (path.size() > 1) {
				// A non-numeric second segment throws NumberFormatException here.
				selection = "_id=" + Long.parseLong(path.get(1));
			}
			return db.query(path.get(0), projection, selection, args, null, null, sort);
		}
	}

	/**
	 * Alice's contact URI in the provider above, as the picker result and stored entries use it.
	 */
	private static final Uri ALICE = Uri.parse("content://com.android.contacts/contacts/1");
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	private DbAdapter db;
	private String meeting;

	@Before
	public void setUp() throws Exception {
		// Registers Contacts under ContactsContract.AUTHORITY, so the app's queries to the
		// contacts provider reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// AsyncTasks run inline on the calling thread, so their results are in place when the test
		// goes on.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clears CallStateListener's static instance by reflection, so getInstance and the
		// phone-state handling do not reuse a listener that an earlier test left armed.
		java.lang.reflect.Field listener = CallStateListener.class.getDeclaredField("instance");
		listener.setAccessible(true);
		listener.set(null, null);
		MainActivityTest.freshProcess();
		// The default profiles must exist before Meeting is looked up and made active.
		ProfileUpdater.getInstance(ctx).createDefaultProfiles();
		meeting = ctx.getString(R.string.meeting);
		// commit is synchronous, so the active profile is saved before any screen or receiver
		// reads it.
		ctx.getSharedPreferences("ACTIVE_PROFILE", 0).edit().putString("name", meeting).commit();
		db = new DbAdapter(ctx).open();
	}

	@After
	public void tearDown() {
		// ShadowPausedAsyncTask's executor and BuildFlags.ProEdition are static, so both are reset
		// for later tests.
		ShadowPausedAsyncTask.reset();
		BuildFlags.ProEdition = false;
	}

	/** The whitelist screen as the main menu's Whitelist item starts it. */
	private WhitelistActivity openList() {
		WhitelistActivity a = Robolectric.buildActivity(WhitelistActivity.class, new Intent(ctx, WhitelistActivity.class)).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Menu Add; past the first-time tip (its box ticked or not), on to the type list's item. */
	private void add(WhitelistActivity a, int type, boolean tickTip) {
		shadowOf(a).clickMenuItem(R.id.action_add);
		// The first-time tip appears while whitelist_alert is unset or true; ticking its box turns
		// it off, so a later Add goes straight to the type list.
		if (ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getBoolean("whitelist_alert", true)) {
			((CheckBox) dialog().findViewById(R.id.checkbox_show)).setChecked(tickTip);
			click(AlertDialog.BUTTON_POSITIVE);
		}
		// Item index is the entry type as stored in contact_type: 0 for unknown callers, 1 for a
		// contact, 2 for a group.
		shadowOf(dialog()).clickOnItem(type);
		ShadowLooper.idleMainLooper();
	}

	/** The started WhitelistSettings: Done, then Yes/No if asked, the pause finishing brings, the result handed back. */
	private void done(WhitelistActivity a, IntentForResult req, ActivityController<WhitelistSettings> s, int answer) {
		// Taps Done. Only a new entry asks whether to use it in every profile: positive links it
		// with status 1 in all five profiles ("11111"), negative with 0 ("00000"). For edits
		// answer is ignored.
		s.get().findViewById(R.id.actionbar_done).performClick();
		if (req.intent.getBooleanExtra("isNew", false)) {
			click(answer);
		}
		assertTrue(s.get().isFinishing());
		// Takes the finishing settings activity through onPause, then hands its result code and
		// data to the list's onActivityResult.
		s.pause();
		shadowOf(a).receiveResult(req.intent, shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private ActivityController<WhitelistSettings> settings(IntentForResult req) {
		// Fails early if the list started another activity instead of WhitelistSettings.
		assertEquals(WhitelistSettings.class.getName(), req.intent.getComponent().getClassName());
		return Robolectric.buildActivity(WhitelistSettings.class, req.intent).setup();
	}

	private Cursor whitelist(String name) {
		Cursor c = db.getWhitelistByDisplayName(name);
		// Positioned on the first matching row, or null when there is none, so a missing entry
		// fails at the first col call.
		return c.moveToFirst() ? c : null;
	}

	private int col(Cursor c, String column) {
		// getColumnIndexOrThrow makes a misspelt column fail loudly instead of reading index -1.
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	/** Statuses of the profile_whitelist rows of this entry, one a profile. */
	private String links(String name) {
		// Concatenates the status of every profile_whitelist row for the name, in table order.
		// With the five default profiles, "11111" means on everywhere, and "" means the entry has
		// no links left.
		Cursor c = db.getAllRows("profile_whitelist", false);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			if (c.getString(c.getColumnIndexOrThrow("display_name")).equals(name)) {
				s.append(col(c, "status"));
			}
		}
		return s.toString();
	}

	/** An entry as the screens store it, honoured by the active profile when on is true. */
	private void entry(String contact, String name, int type, int ring, int notif, boolean on) {
		// The position argument is the current row count, so each new entry goes to the end of the
		// list; insertWhitelist returns the new id as a string.
		int id = Integer.parseInt(db.insertWhitelist(contact, name, true, ring, notif, 1, 1, "", "", db.countRows("whitelist"), type));
		// Links the entry to Meeting only, with status on or off, so just the active profile
		// decides whether it applies.
		db.insertProfileWhitelist(id, meeting, name, on, 0, type);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsPhotoNameVolumesAndVibrate() {
		// Family is stored with ring volume -1; its row shows the current ring stream volume in
		// parentheses instead of a number.
		entry(ALICE.toString(), "Alice", 1, 6, 4, true);
		entry("Family", "Family", 2, -1, 3, true);
		ListView list = openList().findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View alice = list.getAdapter().getView(0, null, list);
		assertEquals("Alice", text(alice, R.id.text_contact));
		assertEquals(ctx.getString(R.string.volume_pref) + ": 6 | 4", text(alice, R.id.text_volume_value));
		assertEquals(ctx.getString(R.string.vibrate_pref) + ": " + ctx.getString(R.string.state_on) + " | " + ctx.getString(R.string.state_on), text(alice, R.id.text_vibrate_value));
		// Alice's row shows a contact image.
		assertTrue(((ImageButton) alice.findViewById(R.id.whitelist_contact)).getDrawable() != null);
		View family = list.getAdapter().getView(1, null, list);
		assertEquals("Family", text(family, R.id.text_contact));
		assertEquals(ctx.getString(R.string.volume_pref) + ": (" + audio.getStreamVolume(AudioManager.STREAM_RING) + ") | 3", text(family, R.id.text_volume_value));
	}

	@Test
	public void addContactFromPickerWithVolumesVibrateAndAllProfiles() {
		WhitelistActivity a = openList();
		add(a, 1, false);
		// Type 1 opens the system contact picker for a result.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		// Returns Alice's URI as the picker would; the list then starts WhitelistSettings for the
		// new entry.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ALICE));

		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		ActivityController<WhitelistSettings> s = settings(req);
		assertEquals("Alice", ((TextView) s.get().findViewById(R.id.whitelist_contact)).getText().toString());
		s.get().findViewById(R.id.whitelist_vol).performClick();
		IntentForResult vol = shadowOf(s.get()).getNextStartedActivityForResult();
		// Built from the intent WhitelistSettings started, so its seekbars start from the values
		// the entry carries.
		Activity volumes = Robolectric.buildActivity(VolumeSettingsActivity.class, vol.intent).setup().get();
		((SeekBar) volumes.findViewById(R.id.ringtone_volume).findViewById(R.id.seekbar)).setProgress(6);
		((SeekBar) volumes.findViewById(R.id.notification_volume).findViewById(R.id.seekbar)).setProgress(3);
		volumes.findViewById(R.id.actionbar_done).performClick();
		// Robolectric does not deliver results between activities built separately, so the volume
		// screen's result is handed over by hand.
		shadowOf(s.get()).receiveResult(vol.intent, shadowOf(volumes).getResultCode(), shadowOf(volumes).getResultIntent());

		s.get().findViewById(R.id.whitelist_vibrate).performClick();
		View ring = dialog().findViewById(R.id.ringer_vibrate_pref);
		// Each tap steps the setting to the next state; two taps from off reach on, stored as
		// ringtone_vibrate 1.
		ring.performClick();
		ring.performClick(); // off → system → on
		click(AlertDialog.BUTTON_POSITIVE);
		// Positive links the new entry with every profile, which the "11111" below checks.
		done(a, req, s, AlertDialog.BUTTON_POSITIVE);

		Cursor row = whitelist("Alice");
		assertEquals(ALICE.toString(), row.getString(row.getColumnIndexOrThrow("contact")));
		assertEquals(6, col(row, "ringtone_vol"));
		assertEquals(3, col(row, "notif_vol"));
		assertEquals(1, col(row, "ringtone_vibrate"));
		assertEquals(1, col(row, "contact_type"));
		assertEquals("11111", links("Alice"));
		assertEquals(1, ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount());

		// The same contact again is refused with a toast, and no settings screen opens.
		add(a, 1, false);
		pick = shadowOf(a).getNextStartedActivityForResult();
		// Picking a contact already on the list is refused with a toast; no settings screen is
		// started.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ALICE));
		assertEquals("Alice " + ctx.getString(R.string.name_exist_dialog_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void addGroupThenUnknownCallersOnce() {
		WhitelistActivity a = openList();
		// Ticking the tip's box here is what lets the later add calls skip the tip.
		add(a, 2, true);
		// The group list shows titles from the groups table, so "Family" is item 0.
		assertEquals("Family", dialog().getListView().getAdapter().getItem(0));
		shadowOf(dialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		// The group choice reaches WhitelistSettings as contact_type 2.
		assertEquals(2, req.intent.getIntExtra("contact_type", -1));
		done(a, req, settings(req), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, col(whitelist("Family"), "contact_type"));
		assertEquals("11111", links("Family"));

		// The tip was ticked away: Add goes straight to the types.
		String unknown = ctx.getString(R.string.unknown);
		add(a, 0, false);
		req = shadowOf(a).getNextStartedActivityForResult();
		// Negative still saves the unknown-callers entry, but with status 0 in every profile.
		done(a, req, settings(req), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, col(whitelist(unknown), "contact_type"));
		assertEquals("00000", links(unknown));

		// Only one unknown-callers entry is allowed; a second Add gives a toast and starts
		// nothing.
		add(a, 0, false);
		assertEquals(ctx.getString(R.string.unknown_exist_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void tapEditsAnEntryAndLongPressDeletesItAfterConfirm() {
		entry(ALICE.toString(), "Alice", 1, 6, 4, true);
		WhitelistActivity a = openList();
		ListView list = a.findViewById(android.R.id.list);
		// A tap on a row opens WhitelistSettings with the entry's name and contact URI.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("Alice", req.intent.getStringExtra("contact"));
		assertEquals(ALICE.toString(), req.intent.getStringExtra("contact_uri"));
		ActivityController<WhitelistSettings> s = settings(req);
		s.get().findViewById(R.id.whitelist_vol).performClick();
		IntentForResult vol = shadowOf(s.get()).getNextStartedActivityForResult();
		// The volume screen gets the stored ring volume 6; the result then changes it to 2 and
		// notification to 7.
		assertEquals(6, vol.intent.getIntExtra("RINGTONE", -1));
		shadowOf(s.get()).receiveResult(vol.intent, Activity.RESULT_OK, new Intent().putExtra("RINGTONE", 2).putExtra("NOTIFICATION", 7));
		done(a, req, s, 0);
		assertEquals(2, col(whitelist("Alice"), "ringtone_vol"));
		assertEquals(7, col(whitelist("Alice"), "notif_vol"));
		// Editing updates the row in place; the count stays at one.
		assertEquals(1, db.countRows("whitelist"));

		// Long-press asks for confirmation: negative keeps the entry, positive deletes it with its
		// profile links and empties the list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, db.countRows("whitelist"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, db.countRows("whitelist"));
		assertEquals("", links("Alice"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void freeEditionStopsAtThreeWithBuyAndPlusAtFifty() {
		// Three entries fill the free edition, so the next Add shows the limit message and its
		// positive button opens BuyActivity.
		for (int i = 0; i < 3; i++) {
			entry("n" + i, "n" + i, 1, 5, 5, true);
		}
		WhitelistActivity a = openList();
		add(a, 1, false);
		assertEquals(ctx.getString(R.string.whitelist_limit_msg), shadowOf(dialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(BuyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With ProEdition set, Add reaches the contact picker again; after 47 more entries the
		// total is 50 and Add shows the maximum message and starts nothing.
		BuildFlags.ProEdition = true;
		add(a, 1, false);
		assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
		for (int i = 3; i < 50; i++) {
			entry("n" + i, "n" + i, 1, 5, 5, true);
		}
		add(a, 1, false);
		assertEquals(ctx.getString(R.string.whitelist_max_msg), shadowOf(dialog()).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void rearrangeMovesAnEntryAndTheListFollows() {
		entry(ALICE.toString(), "Alice", 1, 6, 4, true);
		entry("Family", "Family", 2, 5, 5, true);
		WhitelistActivity a = openList();
		shadowOf(a).clickMenuItem(R.id.action_rearrange);
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		// The rearrange screen is told the item type through itemType, which the whitelist sets to
		// 4.
		assertEquals(4, req.intent.getIntExtra("itemType", -1));
		// Made visible before row 0 is dragged below row 1; back then pause hand the new order to
		// the list.
		ActivityController<RearrangeActivity> r = Robolectric.buildActivity(RearrangeActivity.class, req.intent).setup().visible();
		SettingsRearrangeTest.drag(r.get(), 0, 1);
		r.get().onBackPressed();
		r.pause();
		shadowOf(a).receiveResult(req.intent, shadowOf(r.get()).getResultCode(), shadowOf(r.get()).getResultIntent());
		ShadowLooper.idleMainLooper();
		ListView list = a.findViewById(android.R.id.list);
		assertEquals("Family", text(list.getAdapter().getView(0, null, list), R.id.text_contact));
		assertEquals("Alice", text(list.getAdapter().getView(1, null, list), R.id.text_contact));
	}

	/** The system's PHONE_STATE broadcast, which has MyPhoneStateReceiver listen to the call states. */
	private TelephonyManager phoneStateBroadcast() {
		// A RINGING PHONE_STATE broadcast, which has MyPhoneStateReceiver listen to the call
		// states. The returned TelephonyManager lets tests drive states through its shadow, which
		// tells registered listeners.
		ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		ShadowLooper.idleMainLooper();
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** Waits for RingerRestoreThread to put the volumes back (it re-arms the listener when done). */
	private void awaitRestore() throws InterruptedException {
		CallStateListener l = CallStateListener.getInstance(ctx);
		// Polls up to 100 times at 50 ms, about 5 seconds, since the restore runs on another
		// thread; the assertion fails if it never finishes.
		for (int i = 0; i < 100 && !l.ready; i++) {
			Thread.sleep(50);
		}
		assertTrue(l.ready);
	}

	private int ring() {
		return audio.getStreamVolume(AudioManager.STREAM_RING);
	}

	@Test
	public void incomingCallRingsWhitelistedCallerAtItsVolumeOthersAtTheProfilesAndRestores() throws Exception {
		entry(ALICE.toString(), "Alice", 1, 6, 4, true);
		// Meeting's speaker field set to 1, so a whitelisted call must also turn the speakerphone
		// on.
		db.updateProfileField(meeting, "speaker", 1);
		audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
		TelephonyManager tm = phoneStateBroadcast();

		// 5551234 is found through phone_lookup as Alice, so the ring volume is raised to her 6 in
		// normal ringer mode.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		assertEquals(6, ring());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertTrue(audio.isSpeakerphoneOn());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		awaitRestore();
		// Once off the hook the restore puts back the active profile's ring volume, not the 4 set
		// by hand before the call.
		assertEquals(2, ring()); // the Meeting profile's
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);

		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// An unlisted number gets no whitelist volume; the ring goes to Meeting's 2, not the 5 set
		// by hand.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550000");
		assertEquals(2, ring());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		awaitRestore();
	}

	@Test
	public void callMatchesGroupsAndWithheldNumbersSkipsUnselectedEntriesAndKeepsManualVolume() throws Exception {
		entry("Family", "Family", 2, 7, 4, true);
		entry("unknown", ctx.getString(R.string.unknown), 0, 1, 4, true);
		entry(ALICE.toString(), "Alice", 1, 6, 4, false);
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("volumeControlPref", true).commit();
		TelephonyManager tm = phoneStateBroadcast();
		// Bob's number matches the Family group, 7; a withheld number (null) matches the
		// unknown-callers entry, 1; Alice is listed but off in Meeting, so her call leaves the
		// ring at the 3 set by hand.
		String[] callers = { "5559876", null, "5551234" };
		int[] rings = { 7, 1, 3 };
		for (int i = 0; i < callers.length; i++) {
			audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, callers[i]);
			assertEquals("caller " + callers[i], rings[i], ring());
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
			awaitRestore();
			// With volumeControlPref on, the restore returns to the volume set by hand instead of
			// the profile's.
			assertEquals(3, ring()); // the volume the user had set, kept with volumeControlPref
		}
	}

	/** A GSM SMS-DELIVER PDU from 5551234 saying "Hi" (no SMSC, 7-bit alphabet). */
	private static final byte[] DELIVER_PDU = {
		0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, 0x00, 0x00,
		0x52, 0x21, 0x61, 0x00, 0x00, 0x00, 0x00, 0x02, (byte) 0xC8, 0x34 };

	@Test
	public void incomingSmsFromWhitelistedSenderSoundsAtItsNotificationVolumeThenRestores() throws Exception {
		entry(ALICE.toString(), "Alice", 1, 6, 6, true);
		// SMS handling runs only with enableWhitelistPref on.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("enableWhitelistPref", true).commit();
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
		// Carries the message the way the system's SMS_RECEIVED broadcast does: raw PDUs under
		// "pdus" and their format under "format".
		ctx.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { DELIVER_PDU }).putExtra("format", "3gpp"));
		ShadowLooper.idleMainLooper();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ReceiveSMSIntentService.class.getName(), service.getComponent().getClassName());
		// The receiver only starts ReceiveSMSIntentService; the test runs its handling here on the
		// test thread.
		Robolectric.buildIntentService(ReceiveSMSIntentService.class, service).create().handleIntent();
		// The sender is found as Alice, so the notification volume is raised to her 6 at once.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		// Waits up to 100 times 100 ms, about 10 seconds, for the delayed restore to move the
		// volume off 6; it must end at Meeting's 2.
		for (int i = 0; i < 100 && audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 6; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION)); // the Meeting profile's
	}
}
