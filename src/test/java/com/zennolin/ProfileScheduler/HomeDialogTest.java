/*
 * Drives the profile picker dialog, the launcher shortcut screen, the shortcut's activation entry
 * point and the status notification through Robolectric, and checks their effects on the
 * ACTIVE_PROFILE preferences, the profile timer and the activities they start. Every test starts
 * from MainActivityTest.freshProcess, which resets process-wide statics including
 * BuildFlags.ProEdition, and then creates the default profiles so the Meeting and Silent rows
 * exist. Tests that need the paid behaviour set ProEdition to true, and tearDown clears it again.
 * The helpers find a view by its exact text and find a list row by its "profile" map entry, so
 * tests pick rows by name rather than by a fixed position.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home screen jobs 5-7: the profile dialog, launcher shortcuts and the status notification. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogTest {
	private Application app;
	/**
	 * Profile names come from string resources, so the assertions match whatever language the test
	 * resources resolve to.
	 */
	private String meeting, silent;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clears singletons and static flags left by earlier tests before any profile is created,
		// so every test begins from the same state.
		MainActivityTest.freshProcess();
		ProfileUpdater.getInstance(app).createDefaultProfiles();
		meeting = app.getString(R.string.meeting);
		silent = app.getString(R.string.silent);
	}

	@After
	public void tearDown() {
		// ProEdition is static and outlives the test, so it is cleared here even though the next
		// setUp also resets it.
		BuildFlags.ProEdition = false;
	}

	/**
	 * The preferences where the app records the active profile's name and its lock flag; mode 0 is
	 * private mode.
	 */
	private SharedPreferences active() {
		return app.getSharedPreferences("ACTIVE_PROFILE", 0);
	}

	/**
	 * Depth-first search of a view tree for the first TextView whose text equals the given string
	 * exactly, or null when none matches; used to reach the long-press menu's Lock entry by its
	 * label.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the position of the row whose adapter item is a map holding the given name under
	 * "profile"; an absent name throws AssertionError carrying that name, so the failure says
	 * which profile was missing.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("profile"))) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void profileDialogActivatesOnTapAndLocksFromLongPressMenu() {
		BuildFlags.ProEdition = true;
		ProfileDialogActivity dialog = Robolectric.buildActivity(ProfileDialogActivity.class).setup().get();
		ListView list = (ListView) dialog.findViewById(android.R.id.list);
		int i = row(list, silent);
		// A fresh row view from the adapter is passed along with the position and id to fire the
		// list's item-click handling.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		assertEquals(silent, active().getString("name", ""));
		// The default of true makes this fail if the key is missing, so a plain tap must write
		// lock_profile as false.
		assertFalse(active().getBoolean("lock_profile", true));
		assertTrue(dialog.isFinishing());

		// A second dialog instance is built because the first one is already finishing.
		dialog = Robolectric.buildActivity(ProfileDialogActivity.class).setup().get();
		list = (ListView) dialog.findViewById(android.R.id.list);
		i = row(list, meeting);
		// The long press must go to the child actually attached to the list, so the position is
		// shifted by the first visible row; for example, row 1 with first visible row 0 is child
		// 1. performLongClick returns true only if a listener consumed it.
		assertTrue(list.getChildAt(i - list.getFirstVisiblePosition()).performLongClick());
		// The long-press menu lives in the dialog's window, so its Lock entry is found by label
		// under the decor view.
		find(dialog.getWindow().getDecorView(), "Lock").performClick();
		assertEquals(meeting, active().getString("name", ""));
		// Here the default is false, so only an explicit true written by Lock passes.
		assertTrue(active().getBoolean("lock_profile", false));
	}

	@Test
	public void timerTypeStartsChosenTimer() {
		BuildFlags.ProEdition = true;
		// select_type 1 puts the dialog in timer mode and quickaction marks it as opened from the
		// popup, matching the intent PopupActivity's second action sends in HomeWidgetTest.
		Intent start = new Intent(app, ProfileDialogActivity.class).putExtra("select_type", 1).putExtra("quickaction", true);
		ProfileDialogActivity dialog = Robolectric.buildActivity(ProfileDialogActivity.class, start).setup().get();
		ListView list = (ListView) dialog.findViewById(android.R.id.list);
		int i = row(list, meeting);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// In timer mode, tapping a profile opens a duration list, and item 1 is the choice this
		// test expects to give about 30 minutes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ProfileTimer timer = ProfileTimer.getInstance(app);
		assertTrue(timer.isRunning());
		long left = timer.getRemainingMillis();
		// The window allows for time passing after the start: the remaining time must lie in (29,
		// 30] minutes, so 1,799,500 ms passes.
		assertTrue(left > 29 * 60000L && left <= 30 * 60000L);
		assertEquals(meeting, active().getString("name", ""));
	}

	@Test
	public void freeEditionDialogOffersBuyOrCloses() {
		// ProEdition is left false, so the free edition shows the paid-only alert in place of the
		// profile list.
		ProfileDialogActivity dialog = Robolectric.buildActivity(ProfileDialogActivity.class).setup().get();
		AlertDialog paid = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.paid_version_only_msg), shadowOf(paid).getMessage().toString());
		paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the click runs before the started intents are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BuyActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		// The same alert is reused, and its Negative button finishes the dialog activity.
		paid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isFinishing());

		// The shortcut screen ends without a shortcut on Buy (after the store page), No thanks and Back.
		for (int close : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0 }) {
			// A new create-shortcut request for each round, as a launcher would send it.
			Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class, create).setup().get();
			paid = ShadowAlertDialog.getLatestAlertDialog();
			// The value 0 stands for the Back key, which has no button.
			if (close == 0) paid.onBackPressed();
			else paid.getButton(close).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (close == DialogInterface.BUTTON_POSITIVE) {
				assertEquals(BuyActivity.class.getName(), shadowOf(shortcut).getNextStartedActivity().getComponent().getClassName());
			}
			assertTrue(shortcut.isFinishing());
			// Every path must leave RESULT_CANCELED, so the launcher adds no shortcut.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(shortcut).getResultCode());
		}
	}

	@Test
	public void shortcutIsCreatedAndActivatesProfileCancellingTimer() {
		BuildFlags.ProEdition = true;
		Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class, create).setup().get();
		ListView list = (ListView) shortcut.findViewById(android.R.id.list);
		int i = row(list, silent);
		// a row's status icon is a transparent image, with no tinted background
		ImageView status = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.profile_status_icon);
		assertNull(status.getBackground());
		assertNotNull(status.getDrawable());
		// Picking a row returns RESULT_OK with the shortcut's name and the launch intent the home
		// screen will later fire.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
		Intent result = shadowOf(shortcut).getResultIntent();
		assertEquals(silent, result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		// Starts a timer running toward Meeting for 600000 ms (ten minutes), so the test can see
		// the shortcut cancel it.
		ProfileTimer.getInstance(app).start(System.currentTimeMillis() + 600000L, "", meeting, "");
		// Fires the shortcut's own launch intent, as a tap on the home-screen icon would.
		Robolectric.buildActivity(ActivateProfileActivity.class, launch).setup();
		assertEquals(silent, active().getString("name", ""));
		assertFalse(ProfileTimer.getInstance(app).isRunning());
	}

	@Test
	public void notificationShowsActiveProfileAndOpensMainScreen() throws Exception {
		// Activates Silent directly through the updater, using the same argument pattern the
		// widget tests use for a plain activation.
		ProfileUpdater.getInstance(app).activateProfile(silent, "", "", -1, "", false, true);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The status notification is posted under id 1.
		Notification n = shadowOf(nm).getNotification(1);
		assertTrue(shadowOf(n).getContentText().toString().startsWith(silent));
		// Sends the notification's pending intent, then idles the looper so the started activity
		// is recorded on the application's shadow.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
