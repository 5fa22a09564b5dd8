/*
 * Checks the main screen's refusals and edge rules using MainActivityTest's shared helpers:
 * launchAgain opens the screen past the licence and tips, type and click fill in and confirm the
 * latest dialog, and longPress reaches an item in a row's action mode. Each test starts from
 * freshProcess so static state from earlier tests does not leak.
 */
package com.zennolin.ProfileScheduler;

import static com.zennolin.ProfileScheduler.MainActivityTest.click;
import static com.zennolin.ProfileScheduler.MainActivityTest.context;
import static com.zennolin.ProfileScheduler.MainActivityTest.dialog;
import static com.zennolin.ProfileScheduler.MainActivityTest.launchAgain;
import static com.zennolin.ProfileScheduler.MainActivityTest.longPress;
import static com.zennolin.ProfileScheduler.MainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rules the main screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRulesTest {

	@Before
	public void newProcess() {
		MainActivityTest.freshProcess();
	}

	/**
	 * Opens Add, types the name into the dialog's field and confirms; the caller asserts the
	 * outcome.
	 */
	private static void addProfile(MainActivity activity, String name) {
		shadowOf(activity).clickMenuItem(R.id.action_add);
		type(name);
		click(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void emptyOrDuplicateNameRefused() {
		MainActivity activity = launchAgain();
		// An empty name is refused with a toast.
		addProfile(activity, "");
		assertEquals(context().getString(R.string.name_empty_dialog_msg), ShadowToast.getTextOfLatestToast());
		addProfile(activity, "Normal");
		// A duplicate is refused with the name, one space and the message, for example "Normal "
		// followed by the message text.
		assertEquals("Normal " + context().getString(R.string.name_exist_dialog_msg), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt may start the profile editor.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void normalCannotBeDeleted() {
		MainActivity activity = launchAgain();
		// Delete on Normal shows a refusal alert instead of the confirmation, and its positive
		// button only dismisses it.
		longPress(activity, "Normal", R.id.menu_delete);
		assertEquals(context().getString(R.string.cannot_delete_profile_msg), shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.profileDatabase.existsWhere("profiles", "name", "Normal"));
		// All five default profiles remain listed.
		assertEquals(5, ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	// An end time picked in 12-hour mode lands at the hour picked (10:30 PM is 22:30).
	@Test
	public void endTimeIn12HourModeLandsAtHourPicked() {
		// 12-hour mode is set before launch, so the time picker is built in that mode.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("twentyFourHrPref", false).commit();
		MainActivity activity = launchAgain();
		longPress(activity, "Meeting", R.id.menu_timer);
		// Clicks position durations.length + 1 in the timer list, one past the durations and the
		// entry at durations.length; it opens a TimePickerDialog.
		dialog().getListView().performItemClick(null, BuildFlags.durations.length + 1, 0);
		TimePickerDialog picker = (TimePickerDialog) dialog();
		// updateTime takes 24-hour values, so this checks that 22:30 is stored as 22:30 and not as
		// 10:30.
		picker.updateTime(22, 30);
		click(DialogInterface.BUTTON_POSITIVE);

		// The expected end is today at 22:30:00, or tomorrow if that time has passed; for example,
		// a run at 23:00 expects 22:30 the next day.
		Calendar expected = Calendar.getInstance();
		expected.set(Calendar.HOUR_OF_DAY, 22);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);
		if (expected.before(Calendar.getInstance())) {
			expected.add(Calendar.DAY_OF_YEAR, 1);
		}
		long end = context().getSharedPreferences("TIMER_PREFERENCE", 0).getLong("timerEndTime", 0);
		// One minute of tolerance covers the seconds the picker drops and the time spent running
		// the test.
		assertTrue(Math.abs(end - expected.getTimeInMillis()) < 60000);
		assertEquals("Meeting", MainActivityTest.active().getString("name", ""));
	}

	@Test
	public void whitelistMenuHiddenWithoutTelephony() {
		// Reports no telephony feature before launch, so the menu is built without it.
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		MainActivity activity = launchAgain();
		assertFalse(MainActivityTest.menuWith(activity.getWindow().getDecorView(), R.id.action_whitelist)
				.findItem(R.id.action_whitelist).isVisible());
	}
}
