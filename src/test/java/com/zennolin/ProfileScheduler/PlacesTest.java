/*
 * Robolectric checks of the places feature: the place list, the map screen, the cell-ID list
 * editor, the cell recorder and the rule service's location check. Each test gets a fresh process,
 * its own open DbAdapter, a sticky battery intent and AsyncTasks that run at once, so geocoder and
 * database work done in tasks is finished before the assertions. Places are seeded with
 * insertLocation or created through the screens, then read back row by row with place() and
 * cell(). Screens started for a result are built from the recorded intent, and their result is fed
 * back to the caller by hand with receiveResult. The free or paid edition is chosen through the
 * static BuildFlags.ProEdition, which tearDown resets.
 */
package com.zennolin.ProfileScheduler;

import static com.zennolin.ProfileScheduler.MainActivityTest.click;
import static com.zennolin.ProfileScheduler.MainActivityTest.dialog;
import static com.zennolin.ProfileScheduler.MainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Places: the list, ShowMap, the cell-ID list and the recorder, one test per job of issue 10. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/**
	 * The application context is used both for the database and for system services the tests
	 * stub.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private DbAdapter db;

	@Before
	public void setUp() {
		MainActivityTest.freshProcess();
		// One adapter per test on the same database the screens use; tearDown closes it.
		db = new DbAdapter(ctx).open();
		ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		// Any AsyncTask now runs on the calling thread as soon as it is executed, so no looper
		// idling is needed for task bodies.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// ProEdition is static and several tests switch it on, so it is put back to the free
		// edition after every test.
		BuildFlags.ProEdition = false;
		db.close();
	}

	private void item(int index) {
		// Clicks item index in the list of the dialog now showing, then idles the looper so the
		// dialog or screen that item opens has appeared.
		shadowOf(dialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private ListView rows(Activity screen) {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	private String cell(Activity screen, int position, String key) {
		// Value stored under key in the adapter's map for that row, read from the data rather than
		// from a view.
		return (String) ((Map<?, ?>) rows(screen).getAdapter().getItem(position)).get(key);
	}

	/** Taps a row and then an item of the contextual bar the tap opened. */
	private void tapAndPick(Activity screen, int position, int menuItem) throws Exception {
		ListView rows = rows(screen);
		// A fresh row view from the adapter stands in for the clicked child, so the row need not
		// be laid out on screen.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		// The tap opens a contextual action bar; MainActivityTest.menuWith finds the menu holding
		// the item in the window's views, and the item's action is run by its id.
		MainActivityTest.menuWith(screen.getWindow().getDecorView(), menuItem).performIdentifierAction(menuItem, 0);
		ShadowLooper.idleMainLooper();
	}

	private String place(String name, String column) {
		// Reads one column of the first place with that name; gives null when no place has the
		// name. The cursor is closed in finally even when the column lookup throws.
		Cursor c = db.getLocationByName(name);
		try {
			return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		} finally {
			c.close();
		}
	}

	private void onCell(Context context, int cid) {
		GsmCellLocation cell = new GsmCellLocation();
		// Location area 1 and the given cell id; the stubbed cell is set on that context's
		// TelephonyManager shadow, so it must be the context the reading code uses (the activity
		// or the service).
		cell.setLacAndCid(1, cid);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
	}

	private String startedClass(Activity screen) {
		// Same rule as in OlderScreensTest: a start must have been recorded, or the read gets
		// null.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** Job 1: Add on the list offers Buy in the free edition (the main menu's Locations: MainActivityTest.plusDialogsOpenStorePage). */
	@Test
	public void freeEditionOffersBuyForPlaces() {
		LocationActivity places = open(LocationActivity.class, new Intent(ctx, LocationActivity.class));
		// The free edition refuses Add with the limit message, and its positive button opens
		// BuyActivity.
		shadowOf(places).clickMenuItem(R.id.action_add);
		assertEquals(ctx.getString(R.string.location_limit_msg), shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(BuyActivity.class.getName(), startedClass(places));
	}

	/** Job 2: each saved place shows its name, its type's icon and its first three entries. */
	@Test
	public void listShowsNameIconAndFirstEntries() {
		// Type 1000 is a map place whose entry is one coordinate pair; type 1001 is a cell-ID
		// place whose entries are joined with "|".
		db.insertLocation(0, 1000, "Home", "52.370000,4.890000");
		db.insertLocation(1, 1001, "Office", "101|202|303|404");
		LocationActivity places = open(LocationActivity.class, new Intent(ctx, LocationActivity.class));
		ListView rows = rows(places);
		assertEquals(2, rows.getAdapter().getCount());
		int[] icons = { R.drawable.ic_list_map, R.drawable.ic_list_celltower };
		// The map place shows its whole coordinate; the cell place shows only its first three ids
		// and then "...": "101|202|303|404" becomes "101|202|303...".
		String[][] texts = { { "Home", "52.370000,4.890000" }, { "Office", "101|202|303..." } };
		for (int i = 0; i < 2; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(texts[i][0], ((TextView) row.findViewById(R.id.text_name)).getText().toString());
			assertEquals(texts[i][1], ((TextView) row.findViewById(R.id.text_locations)).getText().toString());
			ImageButton icon = (ImageButton) row.findViewById(R.id.icon);
			// Each row's icon must come from the drawable for its type: the map icon for 1000, the
			// cell tower for 1001.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	/** Job 3: Add, a name (empty refused), Map, an address searched in ShowMap, Done: the place is stored. */
	@Test
	public void addAMapPlaceThroughShowMap() {
		// Paid edition, so Add asks for a name instead of offering Buy.
		BuildFlags.ProEdition = true;
		LocationActivity places = open(LocationActivity.class, new Intent(ctx, LocationActivity.class));
		shadowOf(places).clickMenuItem(R.id.action_add);
		// An empty name is refused with a toast and no place is created; Add is then opened again
		// for a real name.
		type("");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.location_empty_dialog_msg), ShadowToast.getTextOfLatestToast());
		shadowOf(places).clickMenuItem(R.id.action_add);
		type("Tower");
		click(AlertDialog.BUTTON_POSITIVE);
		// Item 0 of the type chooser is Map, which starts ShowMap for a result.
		item(0);
		IntentForResult request = shadowOf(places).getNextStartedActivityForResult();
		assertEquals(ShowMap.class.getName(), request.intent.getComponent().getClassName());

		ShowMap map = open(ShowMap.class, request.intent);
		Address found = new Address(Locale.US);
		found.setLatitude(48.8584);
		found.setLongitude(2.2945);
		// The map screen's geocoder shadow returns this one address for any search.
		shadowOf(map.geocoder).setFromLocation(Arrays.asList(found));
		EditText search = (EditText) map.findViewById(R.id.search_text);
		search.setText("Eiffel Tower");
		// A search action from the keyboard looks the text up and moves the marker to the first
		// address found.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		assertEquals(48.8584, map.marker.getPosition().latitude, 1e-9);
		assertEquals(2.2945, map.marker.getPosition().longitude, 1e-9);

		map.findViewById(R.id.done_button).performClick();
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// Done returns the point as "lat,lng" with six decimals each, so 48.8584 becomes
		// "48.858400".
		assertEquals("48.858400,2.294500", shadowOf(map).getResultIntent().getStringExtra("location_coordinate"));
		// ShowMap itself stores the place as type 1000 with that coordinate, before the list sees
		// the result.
		assertEquals("1000", place("Tower", "location_type"));
		assertEquals("48.858400,2.294500", place("Tower", "location_list"));
		// The result is handed back to the list by hand; the list then shows Tower in its first
		// row.
		shadowOf(places).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("Tower", cell(places, 0, "location_name"));
	}

	/** Job 4: rename (the rules follow), edit each type, delete; a place a rule uses stays (S6). */
	@Test
	public void renameEditAndDeleteAPlace() throws Exception {
		db.insertLocation(0, 1000, "Home", "52.370000,4.890000");
		db.insertLocation(1, 1001, "Office", "101|202");
		// Rule type 8 with condition "location_store:Home" ties a rule to the place Home, so
		// renaming must update it and deleting must refuse it.
		db.insertRule("At home", "", 8, "location_store:Home", "", true, "", 1, 1, false, "", "");
		LocationActivity places = open(LocationActivity.class, new Intent(ctx, LocationActivity.class));

		// a long press on a selected list ends the selection; the list taps a row after a long
		// press that is not consumed
		ListView list = rows(places);
		View first = list.getAdapter().getView(0, null, list);
		list.performItemClick(first, 0, 0);
		// A tap on a row opens the selection (actionMode), which the next steps must close.
		assertTrue(places.actionMode != null);
		if (!list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0)) {
			list.performItemClick(first, 0, 0);
		}
		assertNull(places.actionMode);

		tapAndPick(places, 0, R.id.menu_rename);
		type("House");
		click(AlertDialog.BUTTON_POSITIVE);
		// The renamed place keeps its coordinate under the new name.
		assertEquals("52.370000,4.890000", place("House", "location_list"));
		assertEquals("House", cell(places, 0, "location_name"));
		Cursor rule = db.getRulesByType(8);
		rule.moveToFirst();
		// The rule's condition follows the rename to "location_store:House".
		assertEquals("location_store:House", rule.getString(rule.getColumnIndex("rule_condition1")));
		rule.close();

		tapAndPick(places, 0, R.id.menu_edit);
		Intent edit = shadowOf(places).getNextStartedActivity();
		assertEquals(ShowMap.class.getName(), edit.getComponent().getClassName());
		// Editing a map place opens ShowMap with the stored coordinate; editing a cell place opens
		// SelectCellIdActivity with the "|" list and the place's id as a string, "2" for the
		// second place inserted.
		assertEquals("52.370000,4.890000", edit.getStringExtra("location_coordinate"));
		tapAndPick(places, 1, R.id.menu_edit);
		edit = shadowOf(places).getNextStartedActivity();
		assertEquals(SelectCellIdActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("101|202", edit.getStringExtra("cell_id"));
		assertEquals("2", edit.getStringExtra("location_id"));

		// House is deleted first but stays, since the rule uses it; the list still has two rows,
		// so row 1 is still Office, which is deleted.
		tapAndPick(places, 0, R.id.menu_delete);
		click(AlertDialog.BUTTON_POSITIVE);
		tapAndPick(places, 1, R.id.menu_delete);
		click(AlertDialog.BUTTON_POSITIVE);
		// Only House remains, in the table and in the list.
		assertEquals(1, db.countRows("locations"));
		assertEquals(1, rows(places).getAdapter().getCount());
		assertEquals("House", cell(places, 0, "location_name"));
	}

	/** Job 5: a new cell-ID place: the current cell, a typed one (15 digits), edit, delete the right row, the free limit. */
	@Test
	public void editACellIdList() throws Exception {
		// Paid edition only long enough to pass the list's Add; it is turned off again before the
		// cell screen opens so that screen's free limit shows.
		BuildFlags.ProEdition = true;
		LocationActivity places = open(LocationActivity.class, new Intent(ctx, LocationActivity.class));
		shadowOf(places).clickMenuItem(R.id.action_add);
		type("Office");
		click(AlertDialog.BUTTON_POSITIVE);
		item(1);
		IntentForResult request = shadowOf(places).getNextStartedActivityForResult();
		BuildFlags.ProEdition = false;
		SelectCellIdActivity cells = open(SelectCellIdActivity.class, request.intent);
		// The current cell is stubbed on the cell screen's own context, which is where "add
		// current cell" reads it.
		onCell(cells, 303);

		shadowOf(cells).clickMenuItem(R.id.action_add);
		item(0);
		// Adding the current cell twice is refused: the toast names the id 303 followed by the
		// already-exists message.
		shadowOf(cells).clickMenuItem(R.id.action_add);
		item(0);
		assertEquals("303 " + ctx.getString(R.string.name_exist_dialog_msg), ShadowToast.getTextOfLatestToast());
		shadowOf(cells).clickMenuItem(R.id.action_add);
		item(1);
		// A typed id longer than 15 digits is cut to its first 15: "12345678901234567" is kept as
		// "123456789012345".
		type("12345678901234567");
		click(AlertDialog.BUTTON_POSITIVE);
		shadowOf(cells).clickMenuItem(R.id.action_add);
		item(1);
		type("404");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("123456789012345", cell(cells, 1, "cell_id"));
		// Rows now hold 303, 123456789012345 and 404; with three ids the free edition is at its
		// limit, so the next Add shows the limit message and leads to BuyActivity.
		assertEquals(3, rows(cells).getAdapter().getCount());

		shadowOf(cells).clickMenuItem(R.id.action_add);
		assertEquals(ctx.getString(R.string.cell_id_limit_msg), shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(BuyActivity.class.getName(), startedClass(cells));

		tapAndPick(cells, 1, R.id.menu_edit);
		// Editing row 1 gives 303, 505, 404; deleting row 0 then leaves 505, 404.
		type("505");
		click(AlertDialog.BUTTON_POSITIVE);
		tapAndPick(cells, 0, R.id.menu_delete);
		click(AlertDialog.BUTTON_POSITIVE);
		// Back returns the list joined with "|" as "505|404" and saves it as the place's type 1001
		// list.
		cells.onBackPressed();
		assertEquals("505|404", shadowOf(cells).getResultIntent().getStringExtra("cell_id"));
		assertEquals("1001", place("Office", "location_type"));
		assertEquals("505|404", place("Office", "location_list"));
	}

	/** Job 6: record the cells a location check sees, save one as a new place, add one to a place, clear all. */
	@Test
	public void recordCellsAndTurnThemIntoPlaces() throws Exception {
		db.insertLocation(0, 1001, "Office", "101");
		CellIdRecorderActivity recorder = open(CellIdRecorderActivity.class, new Intent(ctx, CellIdRecorderActivity.class));
		// Record sets the "cellid_recorder" flag in ACTIVE_PROFILE and arms the location-check
		// alarm.
		shadowOf(recorder).clickMenuItem(R.id.action_record);
		assertTrue(ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getBoolean("cellid_recorder", false));

		// Start arms the location check; firing it hands the alarm to RuleService, which records the cell.
		ShadowAlarmManager.ScheduledAlarm check = locationCheck();
		// Firing the alarm starts a service instead of running it; the started intent is taken and
		// fed to a service built by hand.
		alarms().fireAlarm(check);
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RuleService.class.getName(), started.getComponent().getClassName());
		RuleService service = Robolectric.buildService(RuleService.class, started).create().get();
		// The cell is stubbed on the service's context before onStartCommand, so the recording
		// sees 4242.
		onCell(service, 4242);
		service.onStartCommand(started, 0, 1);
		// Refresh reloads the recorded cells into the list.
		shadowOf(recorder).clickMenuItem(R.id.action_refresh);
		assertEquals("4242", cell(recorder, 0, "cell_id"));

		tapAndPick(recorder, 0, R.id.menu_save);
		// Item 0 saves the recorded cell as a new place, of type 1001 with the one id as its list.
		item(0);
		type("Station");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1001", place("Station", "location_type"));
		assertEquals("4242", place("Station", "location_list"));
		tapAndPick(recorder, 0, R.id.menu_save);
		// Item 1 adds the cell to an existing place; Office is the one place before Station, and
		// its list grows from "101" to "101|4242".
		item(1);
		assertEquals("101|4242", place("Office", "location_list"));

		// Clear all empties both the list and the "cell_ids" table.
		shadowOf(recorder).clickMenuItem(R.id.action_clearall);
		assertEquals(0, rows(recorder).getAdapter().getCount());
		assertEquals(0, db.countRows("cell_ids"));
		// A second Record turns recording off and must also cancel the location-check alarm.
		shadowOf(recorder).clickMenuItem(R.id.action_record);
		assertTrue(!ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getBoolean("cellid_recorder", true));
		assertNull(locationCheck());
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
	}

	/** The armed location check, or null. */
	private ShadowAlarmManager.ScheduledAlarm locationCheck() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// An alarm counts as the check when the intent saved in its PendingIntent has the
			// LOCATION_UPDATE action; the first such alarm is returned.
			if ("com.zennolin.action.LOCATION_UPDATE".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** Job 7: Rearrange from the places list: the dragged order comes back to the list. */
	@Test
	public void reorderPlaces() {
		LocationActivity places = open(LocationActivity.class, new Intent(ctx, LocationActivity.class));
		shadowOf(places).clickMenuItem(R.id.action_rearrange);
		// With no places there is nothing to rearrange, shown as a toast and no screen started.
		assertEquals(ctx.getString(R.string.nothing_rearrange), ShadowToast.getTextOfLatestToast());
		db.insertLocation(0, 1000, "Home", "1.0,2.0");
		db.insertLocation(1, 1001, "Office", "101");
		shadowOf(places).clickMenuItem(R.id.action_rearrange);
		// With two places Rearrange starts its screen for a result.
		IntentForResult request = shadowOf(places).getNextStartedActivityForResult();
		RearrangeActivity screen = open(RearrangeActivity.class, request.intent);

		// Dragging row 1 to position 0 puts Office before Home; Back returns that order.
		SettingsRearrangeTest.drag(screen, 1, 0);
		screen.onBackPressed();

		// The list gets the rearrange screen's own result code and intent and must show the new
		// order.
		shadowOf(places).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("Office", cell(places, 0, "location_name"));
		assertEquals("Home", cell(places, 1, "location_name"));
	}

	/** Job 8: a rule's place condition picks a stored place, and the location check finds the phone there. */
	@Test
	public void aRuleMeetsAStoredPlace() {
		// Default profiles are created so the rule's target profile, the meeting one, exists.
		ProfileUpdater.getInstance(ctx).createDefaultProfiles();
		db.insertLocation(0, 1001, "Office", "101|202");
		String meeting = ctx.getString(R.string.meeting);
		// Scenario "Work" switches to the meeting profile; the rule settings screen below is
		// opened for it with rule type 8.
		db.insertScenario("Work", meeting, true, "", 1);
		Intent intent = new Intent(ctx, RuleSettings.class).putExtra("name", "Work").putExtra("isNew", true).putExtra("rule_type", 8);
		org.robolectric.android.controller.ActivityController<RuleSettings> condition = Robolectric.buildActivity(RuleSettings.class, intent).setup();
		RuleSettings settings = condition.get();

		settings.findViewById(R.id.rule_condition).performClick();
		// In the condition chooser item 1 opens ShowMap and item 2 opens SelectCellIdActivity;
		// item 0 lists stored places, and the second item(0) picks the first one, Office.
		item(1);
		assertEquals(ShowMap.class.getName(), startedClass(settings));
		settings.findViewById(R.id.rule_condition).performClick();
		item(2);
		assertEquals(SelectCellIdActivity.class.getName(), startedClass(settings));
		settings.findViewById(R.id.rule_condition).performClick();
		item(0);
		item(0);
		settings.findViewById(R.id.actionbar_done).performClick();
		// The rule is read from the table only after the screen has been paused.
		condition.pause();
		Cursor rule = db.getRulesByType(8);
		assertTrue(rule.moveToFirst());
		assertEquals("location_store:Office", rule.getString(rule.getColumnIndex("rule_condition1")));
		rule.close();

		// updateLocationType runs after the rule exists, before the service is asked to check.
		ProfileUpdater.getInstance(ctx).updateLocationType();
		RuleService service = Robolectric.buildService(RuleService.class).create().get();
		// Cell 202 is in Office's list "101|202", so the check must find the phone at Office.
		onCell(service, 202);
		service.onStartCommand(new Intent("com.zennolin.action.LOCATION_UPDATE"), 0, 1);
		// LOCATION_UPDATE comes first and LOCATION_CHECK second; after the check the active
		// profile must be the meeting one.
		service.onStartCommand(new Intent("com.zennolin.action.LOCATION_CHECK"), 0, 2);
		ShadowLooper.idleMainLooper();
		assertEquals(meeting, ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", ""));
	}

	/** ShowMap opened from a rule: starts at the given point, the marker follows a drag, an unknown address leaves it; nothing is stored. */
	@Test
	public void showMapForARuleOnlyReturnsThePoint() {
		// Empty id and name mean the point belongs to no stored place, so Done must store nothing.
		Intent intent = new Intent(ctx, ShowMap.class).putExtra("location_id", "").putExtra("location_name", "")
				.putExtra("location_coordinate", "10.000000,20.000000");
		ShowMap map = open(ShowMap.class, intent);
		EditText search = (EditText) map.findViewById(R.id.search_text);
		search.setText("Nowhere");
		// No address is stubbed, so the search finds nothing: the marker stays at 10.0 and the
		// progress view is hidden again.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		assertEquals(10.0, map.marker.getPosition().latitude, 1e-9);
		assertEquals(View.GONE, map.findViewById(R.id.search_progress).getVisibility());

		View view = map.findViewById(R.id.map_view);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A 200 px downward drag, from y 100 to y 300, is expected to lift the latitude by 0.1,
		// from 10.000000 to 10.100000, with the longitude unchanged.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		map.findViewById(R.id.done_button).performClick();
		assertEquals("10.100000,20.000000", shadowOf(map).getResultIntent().getStringExtra("location_coordinate"));
		// Returning the point must not have added a row to "locations".
		assertEquals(0, db.countRows("locations"));
	}

	/** A place holds at most 15 cell IDs: the list's Add and the recorder's "add to a place" both stop there. */
	@Test
	public void cellListsStopAtFifteen() throws Exception {
		// Paid edition, so the free three-id limit can't be what stops Add; only the 15-id maximum
		// can.
		BuildFlags.ProEdition = true;
		String full = "1|2|3|4|5|6|7|8|9|10|11|12|13|14|15";
		db.insertLocation(0, 1001, "Full", full);
		// One recorded cell, 4242, gives the recorder a row 0 to save.
		db.insertCellId(4242, "1000");
		Intent intent = new Intent(ctx, SelectCellIdActivity.class).putExtra("location_id", "1").putExtra("location_name", "Full")
				.putExtra("cell_id", full);
		SelectCellIdActivity cells = open(SelectCellIdActivity.class, intent);
		shadowOf(cells).clickMenuItem(R.id.action_add);
		// The list already holds 15 ids, so Add shows the maximum message.
		assertEquals(ctx.getString(R.string.cell_id_max_msg), shadowOf(dialog()).getMessage());

		CellIdRecorderActivity recorder = open(CellIdRecorderActivity.class, new Intent(ctx, CellIdRecorderActivity.class));
		tapAndPick(recorder, 0, R.id.menu_save);
		// Adding the recorded cell to the full place (item 1) is refused with the same message.
		item(1);
		assertEquals(ctx.getString(R.string.cell_id_max_msg), shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		// The list is left exactly as it was, with the 15 ids.
		assertEquals(full, place("Full", "location_list"));
	}

	/** A stored map place is met within reach of the position the location check gets. */
	@Test
	public void aStoredMapPlaceIsMetNearby() {
		ProfileUpdater.getInstance(ctx).createDefaultProfiles();
		String meeting = ctx.getString(R.string.meeting);
		// The stored point and the fix below differ by 0.0006 degrees of latitude and 0.0005 of
		// longitude, roughly 67 m and 37 m there, about 76 m in all, with an accuracy of 50 m.
		db.insertLocation(0, 1000, "Home", "48.858400,2.294500");
		db.insertScenario("Home", meeting, true, "", 1);
		db.insertRule("Home", "", 8, "location_store:Home", "", true, "", 1, 1, false, "", "");
		ProfileUpdater.getInstance(ctx).updateLocationType();

		RuleService service = Robolectric.buildService(RuleService.class).create().get();
		LocationManager manager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled before LOCATION_UPDATE, so the service can ask it for
		// fixes.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		service.onStartCommand(new Intent("com.zennolin.action.LOCATION_UPDATE"), 0, 1);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(48.8590);
		here.setLongitude(2.2950);
		here.setAccuracy(50);
		// The simulated fix is delivered to the service's listeners and the looper is idled so it
		// is handled before LOCATION_CHECK.
		shadowOf(manager).simulateLocation(here);
		ShadowLooper.idleMainLooper();
		service.onStartCommand(new Intent("com.zennolin.action.LOCATION_CHECK"), 0, 2);
		ShadowLooper.idleMainLooper();
		// The place counts as met at that distance, so the rule switches to the meeting profile.
		assertEquals(meeting, ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", ""));
	}
}
