/*
 * Robolectric checks of the tabbed main screen, the profile tab, About, the app wall and the
 * widget colour picker, each screen built straight from its class rather than reached by
 * navigation. Every test starts from the state newProcess leaves: a fresh process, the licence
 * already accepted, tips off and a sticky battery intent. Tests then arrange preferences or
 * database rows, launch a screen through launch, and drive it with the shared click, type and
 * dialog helpers from MainActivityTest. Results are read back from shared preferences, the
 * database, scheduled alarms, started intents and view state.
 */
package com.zennolin.ProfileScheduler;

import static com.zennolin.ProfileScheduler.MainActivityTest.active;
import static com.zennolin.ProfileScheduler.MainActivityTest.click;
import static com.zennolin.ProfileScheduler.MainActivityTest.context;
import static com.zennolin.ProfileScheduler.MainActivityTest.dialog;
import static com.zennolin.ProfileScheduler.MainActivityTest.ring;
import static com.zennolin.ProfileScheduler.MainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import afzkl.development.mColorPicker.views.ColorPanelView;
import afzkl.development.mColorPicker.views.ColorPickerView;

import com.zennolin.ProfileSchedulerPlus.R;

import de.madvertise.android.sdk.MadvertiseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Calendar;
import java.util.Map;

/** The older tabbed screens, each started directly as the manifest allows. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/**
	 * Default shared preferences of the application, where the theme and tip switches live; the
	 * "ACTIVE_PROFILE"-style flags are read through active() instead.
	 */
	static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** A new process; the licence was accepted and the tips turned off on an earlier launch. */
	@Before
	public void newProcess() {
		// The licence and tip flags written next only hold because freshProcess runs first, so
		// each test starts with nothing left over from the one before.
		MainActivityTest.freshProcess();
		// With "eula" false the profile tab skips the licence dialog; profilesTabLicenceTipsAndTap
		// sets it to true to see that dialog.
		active().edit().putBoolean("eula", false).commit();
		settings().edit().putBoolean("quickTipPref", false).commit();
		// The battery intent is sticky, so any screen that registers for it at once gets level 80
		// of scale 100 and unplugged rather than no intent.
		context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
	}

	/**
	 * setup() drives the activity through create, start and resume; the main looper is then idled
	 * so dialogs or tasks posted during start-up have run before the caller looks at the screen.
	 */
	static <T extends Activity> T launch(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static String started(Activity activity) {
		// Precondition: the activity must have started another one since the last read, because
		// getNextStartedActivity consumes the intent and gives null when none is left.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The tab of this title, with its indicator showing the title. */
	static ShadowTabHost.ShadowTabSpec tab(ShadowTabHost tabs, String title) {
		// Looks the spec up by its tag, then also checks that the custom indicator view's tabsText
		// shows the same title, so a tag and a label that differ fail here.
		ShadowTabHost.ShadowTabSpec tab = shadowOf(tabs.getSpecByTag(title));
		assertEquals(title, ((TextView) tab.getIndicatorAsView().findViewById(R.id.tabsText)).getText().toString());
		return tab;
	}

	static View banner(ProfileScheduler activity) {
		// The banner is whatever the main layout holds as its last child: the more-apps image on
		// some launches, the ad view on others.
		LinearLayout main = (LinearLayout) activity.findViewById(R.id.layout_main);
		return main.getChildAt(main.getChildCount() - 1);
	}

	// Job 1: two tabs in the chosen theme; an ad slot, and every third launch the more-apps image.
	@Test
	public void tabsThemeAndBanner() {
		// Theme value "1" must map to MagentaTheme, asserted below.
		settings().edit().putString("themeColorPref", "1").commit();
		// Starting the counter at 1 makes this first launch show the more-apps image; the second
		// launch below then shows the ad view and leaves the counter at 0.
		active().edit().putInt("launch_counter", 1).commit();
		ProfileScheduler activity = launch(ProfileScheduler.class);
		ShadowTabHost tabs = shadowOf((TabHost) activity.findViewById(android.R.id.tabhost));
		assertEquals(ProfileActivity.class.getName(), tab(tabs, "Profile").getContentAsIntent().getComponent().getClassName());
		assertEquals(ScenarioActivity.class.getName(), tab(tabs, "Rule").getContentAsIntent().getComponent().getClassName());
		assertEquals(R.style.MagentaTheme, (int) shadowOf(activity).callGetThemeResId());
		// Clicking the image has to start a VIEW intent on the store URL from resources.
		banner(activity).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(context().getString(R.string.market_url), page.getDataString());

		assertTrue(banner(launch(ProfileScheduler.class)) instanceof MadvertiseView);
		assertEquals(0, active().getInt("launch_counter", -1));
	}

	/**
	 * Rows of the profile tab are maps; row() and the assertions read the keys "profile",
	 * "profile_color" and "status_icon".
	 */
	static ListView list(ProfileActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/**
	 * Linear search by the "profile" key; gives -1 when no row matches, so callers must pass a
	 * name that is in the list, or getChildAt gets a negative index.
	 */
	static int row(ProfileActivity activity, String name) {
		for (int i = 0; i < list(activity).getCount(); i++) {
			if (name.equals(((Map<?, ?>) list(activity).getItemAtPosition(i)).get("profile"))) {
				return i;
			}
		}
		return -1;
	}

	static void tap(ProfileActivity activity, String name) {
		int pos = row(activity, name);
		// The row's child view is passed as the clicked view and the position doubles as the id;
		// the looper is idled afterwards so dialogs the click posts are showing.
		list(activity).performItemClick(list(activity).getChildAt(pos), pos, pos);
		ShadowLooper.idleMainLooper();
	}

	/** Long-press a row, then pick an item of the profile menu it shows. */
	static void longPress(ProfileActivity activity, String name, int item) {
		list(activity).getChildAt(row(activity, name)).performLongClick();
		// The long press is expected to have shown a PopupMenu; the item's listener is called
		// directly rather than by a click on the popup.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		ShadowLooper.idleMainLooper();
	}

	// Job 2: licence and tips on first run, the list with the active profile, tap to activate.
	@Test
	public void profilesTabLicenceTipsAndTap() {
		// Both first-run switches are turned back on to bring up the licence and then the tips
		// dialog.
		active().edit().putBoolean("eula", true).commit();
		settings().edit().putBoolean("quickTipPref", true).commit();
		ProfileActivity activity = launch(ProfileActivity.class);
		// Accepting the licence must write "eula" false, so it is not shown again.
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(active().getBoolean("eula", true));
		// Neutral moves the tips dialog on to its next tip, which must be the string at
		// optionLabels[1].
		click(DialogInterface.BUTTON_NEUTRAL);
		TextView tip = (TextView) dialog().findViewById(R.id.text_tip);
		assertEquals(context().getString(BuildFlags.optionLabels[1]), tip.getText().toString());
		((CheckBox) dialog().findViewById(R.id.checkbox_show)).setChecked(true);
		// With the "show" box checked, the positive button turns quickTipPref off.
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(settings().getBoolean("quickTipPref", true));

		// Five rows come from the default profiles; "Normal" is the one marked active with the
		// cyan radio icon.
		assertEquals(5, list(activity).getCount());
		// each row's bar shows its profile's colour
		View bar = list(activity).getChildAt(row(activity, "Night")).findViewById(R.id.color);
		assertEquals(((Map<?, ?>) list(activity).getItemAtPosition(row(activity, "Night"))).get("profile_color"),
				((ColorDrawable) bar.getBackground()).getColor());
		assertEquals(R.drawable.radio_on_cyan, ((Map<?, ?>) list(activity).getItemAtPosition(row(activity, "Normal"))).get("status_icon"));
		// Tapping Meeting makes it the active profile: the name is stored, manual_trigger is set,
		// ring() reads 2 and the cyan icon moves to its row.
		tap(activity, "Meeting");
		assertEquals("Meeting", active().getString("name", ""));
		assertTrue(active().getBoolean("manual_trigger", false));
		assertEquals(2, ring());
		assertEquals(R.drawable.radio_on_cyan, ((Map<?, ?>) list(activity).getItemAtPosition(row(activity, "Meeting"))).get("status_icon"));
	}

	/** Minutes, rounded up, until the timer's alarm. */
	static long alarmIn(Activity activity) {
		// The next scheduled alarm is taken to be the profile timer.
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Adding 59999 ms before the integer division rounds up: 15 min less 5 ms is (900000 - 5 +
		// 59999) / 60000 = 959994 / 60000 = 15, while 900001 ms gives 960000 / 60000 = 16. Small
		// delays between setting the timer and reading the clock thus don't drop a whole minute.
		return (shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis() + 59999) / 60000;
	}

	// Job 2: the timer: a preset, a custom duration, an end time.
	@Test
	public void profilesTabTimer() {
		ProfileActivity activity = launch(ProfileActivity.class);
		// The button is read again after each timer; after the first preset its text must start
		// with "1", after the end-time choice it must show "[HH:MM]".
		Button shown = (Button) activity.findViewById(R.id.addDummyButton);
		longPress(activity, "Meeting", R.id.menu_timer);
		// List item 0 is the first preset, which must schedule the alarm 15 minutes ahead and
		// switch to Meeting at once.
		dialog().getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("Meeting", active().getString("name", ""));
		assertEquals(15, alarmIn(activity));
		assertTrue(shown.getText().toString().startsWith("1"));

		longPress(activity, "Silent", R.id.menu_timer);
		// Item 5 opens a custom-duration picker; an hour of 2 there must give an alarm 120 minutes
		// ahead.
		dialog().getListView().performItemClick(null, 5, 5);
		ShadowLooper.idleMainLooper();
		((TimePicker) dialog().findViewById(R.id.timerpicker)).setHour(2);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Silent", active().getString("name", ""));
		assertEquals(120, alarmIn(activity));

		longPress(activity, "Night", R.id.menu_timer);
		// Item 6 asks for an end time; the time three hours from now is set on the
		// TimePickerDialog, so the alarm must be 180 minutes ahead and the button shows that hour
		// and minute in two digits each.
		dialog().getListView().performItemClick(null, 6, 6);
		ShadowLooper.idleMainLooper();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.HOUR_OF_DAY, 3);
		((TimePickerDialog) dialog()).updateTime(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Night", active().getString("name", ""));
		assertEquals(180, alarmIn(activity));
		assertEquals(String.format("[%02d:%02d]", end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE)),
				shown.getText().toString());
	}

	// Job 2: add and edit open the profile editor; copy makes a new row; delete refuses Normal.
	@Test
	public void profilesTabAddEditCopyDelete() {
		ProfileActivity activity = launch(ProfileActivity.class);
		// The add button must be visible on the profile tab before it is clicked.
		assertTrue(activity.findViewById(R.id.addProfileButton).isShown());
		activity.findViewById(R.id.addProfileButton).performClick();
		// The typed name goes into the dialog the add button opened; the positive button must
		// start ProfileSettings with "profileName" Work and "isNew" true.
		type("Work");
		click(DialogInterface.BUTTON_POSITIVE);
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfileSettings.class.getName(), editor.getComponent().getClassName());
		assertEquals("Work", editor.getStringExtra("profileName"));
		assertTrue(editor.getBooleanExtra("isNew", false));
		longPress(activity, "Night", R.id.menu_edit);
		// Editing an existing profile starts the editor with "isNew" false; true is passed as the
		// default so a missing extra fails.
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isNew", true));

		longPress(activity, "Meeting", R.id.menu_copy);
		// Copying asks for a new name; the copy adds a sixth row and a "profiles" row named
		// "Meeting 2".
		type("Meeting 2");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(6, list(activity).getCount());
		assertTrue(activity.db.existsWhere("profiles", "name", "Meeting 2"));

		longPress(activity, "Normal", R.id.menu_delete);
		// Normal can't be deleted: the dialog shows the refusal message and Normal stays in the
		// table after it is dismissed.
		assertEquals(context().getString(R.string.cannot_delete_profile_msg), shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.db.existsWhere("profiles", "name", "Normal"));
		// A scheduler row "B" whose next_profile is Night is added, so deleting Night can be seen
		// to move that reference.
		activity.db.insertScheduler("B", "Meeting", "09:00", "10:00", true, true, true, true, true, true, true, true, "Night", 1, 1, false);
		longPress(activity, "Night", R.id.menu_delete);
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.db.existsWhere("profiles", "name", "Night"));
		// Back to five rows: five defaults plus the copy, less Night.
		assertEquals(5, list(activity).getCount());
		Cursor b = activity.db.getAllRows("schedulers", false);
		b.moveToFirst();
		// The only scheduler row must now point to Normal in place of the deleted Night.
		assertEquals("Normal", b.getString(b.getColumnIndex("next_profile")));
		b.close();
	}

	// Job 3: the tab screen's menu, handled by the profile tab: each item opens what its title says.
	@Test
	public void menuOpensWhatItsTitleSays() {
		// The telephony feature is switched on before the menu is built.
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		RoboMenu menu = new RoboMenu(context());
		// The menu is built by the tab host screen but handed to the profile tab's
		// onOptionsItemSelected, as the two screens share it.
		launch(ProfileScheduler.class).onCreateOptionsMenu(menu);
		ProfileActivity activity = launch(ProfileActivity.class);
		String[] titles = { "Settings", "Whitelist", "Locations", "Rearrange", "More apps", "Help" };
		Class<?>[] screens = { ProfilePreferences.class, WhitelistActivity.class, BuyActivity.class,
				RearrangeActivity.class, AppWallActivity.class, HelpActivity.class };
		assertEquals(6, menu.size());
		for (int i = 0; i < titles.length; i++) {
			MenuItem item = menu.getItem(i);
			assertEquals(titles[i], item.getTitle().toString());
			assertTrue(activity.onOptionsItemSelected(item));
			// In the free edition Locations first shows the location limit message; its positive
			// button leads to BuyActivity.
			if (screens[i] == BuyActivity.class) {
				// the free edition offers Plus, as the main screen's Locations item does
				assertEquals(context().getString(R.string.location_limit_msg), shadowOf(MainActivityTest.dialog()).getMessage().toString());
				MainActivityTest.click(DialogInterface.BUTTON_POSITIVE);
			}
			assertEquals(screens[i].getName(), started(activity));
		}
		// With ProEdition on, the same Locations item opens LocationActivity directly, with no
		// dialog.
		BuildFlags.ProEdition = true;
		activity.onOptionsItemSelected(menu.getItem(2));
		assertEquals(LocationActivity.class.getName(), started(activity));
	}

	// Job 4: About shows the version; its links and buttons open their pages.
	@Test
	public void aboutShowsVersionAndOpensPages() {
		AboutActivity activity = launch(AboutActivity.class);
		// The version line is built from the package version name, here 1.0.
		assertEquals("Version: 1.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
		TextView help = (TextView) activity.findViewById(R.id.text_online_help);
		((Spanned) help.getText()).getSpans(0, help.length(), URLSpan.class)[0].onClick(help);
		assertEquals("https://help.example/home", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.more_apps).performClick();
		assertEquals(context().getString(R.string.market_url), shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.share).performClick();
		// Share starts a chooser; the SEND intent sits inside it as EXTRA_INTENT, and its text
		// must end with the full-version store URL.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(context().getString(R.string.full_version_market_url)));
		activity.findViewById(R.id.rate_app).performClick();
		assertEquals(context().getString(R.string.full_version_market_url), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	// Job 5: the app wall loads its page in the WebView; Back returns with RESULT_OK.
	@Test
	public void appWallLoadsPageAndBackReturns() {
		AppWallActivity activity = launch(AppWallActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// The app wall page must be the URL that was loaded, with JavaScript on.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://ad.leadboltads.net/show_app_wall"));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Back must finish the screen with RESULT_OK rather than the default cancel.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	// Job 6: a touch on the picker shows the colour in the new panel; Done returns it as "color".
	@Test
	public void widgetColourReturnsPickedColour() {
		WidgetBgConfiguration activity = launch(WidgetBgConfiguration.class);
		// The result starts as RESULT_CANCELED, so leaving without Done returns no colour.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		ColorPickerView picker = (ColorPickerView) activity.findViewById(R.id.color_picker_view);
		long now = SystemClock.uptimeMillis();
		// A down touch a third across and a quarter down the picker sets its colour.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, picker.getHeight() / 4f, 0));
		int color = picker.getColor();
		// Passes only if the colour after the touch differs from this fixed value.
		assertTrue(color != 0x88000000);
		ColorPanelView panel = (ColorPanelView) activity.findViewById(R.id.new_color_panel);
		// The new-colour panel must be painted with the same colour as the picker holds.
		assertEquals(color, ((GradientDrawable) panel.getBackground()).getColor().getDefaultColor());
		activity.findViewById(R.id.doneButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Done returns the colour as the int extra "color" and finishes.
		assertEquals(color, shadowOf(activity).getResultIntent().getIntExtra("color", 0));
		assertTrue(activity.isFinishing());
	}
}
