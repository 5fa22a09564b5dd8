/*
 * Drives the rules screens end to end under Robolectric: the list that ScenarioActivity shows, the
 * rule editor ScenarioSettings and the condition editors RuleSettings and SchedulerSettings. The
 * tests check what lands in the database, in the active-profile preference and among the scheduled
 * alarms. Each test opens the list first, because the helpers read the controller openList sets. A
 * rule is built by chaining screens started for a result, and each editor's Done hands its result
 * intent back to the screen that started it. Conditions are chosen by their position in the add
 * dialog, and the tests then raise the device events, alarms and service starts that make a rule
 * switch profiles.
 */
package com.zennolin.ProfileScheduler;

import static com.zennolin.ProfileScheduler.MainActivityTest.click;
import static com.zennolin.ProfileScheduler.MainActivityTest.dialog;
import static com.zennolin.ProfileScheduler.MainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.Consumer;

/** The rules list, one rule and its conditions: ScenarioActivity as the main menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The application Robolectric made for this test; the adapter below and every broadcast,
	 * service and alarm lookup share it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Seeds rows and reads back what the screens saved, on the same database the app writes.
	 */
	private final DbAdapter db = new DbAdapter(ctx);
	/**
	 * Set by openList and read by menu, add, rowText and longPressAndPick, so a test must open the
	 * list before using them.
	 */
	private ActivityController<ScenarioActivity> list;

	@Before
	public void profiles() {
		// The app's singletons keep the context they were first made with: a fresh one per test.
		MainActivityTest.freshProcess();
		// Opened before the default profiles are written, since that write goes through the
		// database.
		db.open();
		// Gives the profiles the tests pick by name, such as Meeting, Silent and Night; add finds
		// each one by its position in the profiles table.
		ProfileUpdater.getInstance(ctx).createDefaultProfiles();
		// The device's battery, on battery power.
		ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0));
	}

	private ScenarioActivity openList() {
		// setup runs create, start and resume, so the list is loaded and its options menu built
		// before a menu item is clicked.
		list = Robolectric.buildActivity(ScenarioActivity.class, new Intent(ctx, ScenarioActivity.class)).setup();
		return list.get();
	}

	private void menu(int item) {
		shadowOf(list.get()).clickMenuItem(item);
		// Idling runs what the click posted, so the dialog it opens is there for the next step.
		ShadowLooper.idleMainLooper();
	}

	private String toast() {
		// A screen that refuses an action shows its reason as a toast, and the tests read the
		// latest one here.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Menu Add, the profile, the name: the rule screen the list starts. */
	private ShadowActivity.IntentForResult add(String profile, String name) {
		// When the free-edition limit is reached or no profile is left, a different dialog opens
		// in place of the profile list.
		menu(R.id.action_add);
		String[] profiles = db.getColumnValues("profiles", "name");
		// Expects the dialog to list the profiles in the table's column order, so the name's index
		// there is the item to click; a name not in the table gives -1.
		shadowOf(dialog()).clickOnItem(java.util.Arrays.asList(profiles).indexOf(profile));
		type(name);
		click(AlertDialog.BUTTON_POSITIVE);
		// Null when the name was refused, as with an empty one, because the list then starts
		// nothing.
		return shadowOf(list.get()).getNextStartedActivityForResult();
	}

	/**
	 * Opens any screen with the intent its caller started, run through create, start and resume.
	 */
	private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The "+" of the conditions, a type from the list: the condition screen it starts. */
	private ShadowActivity.IntentForResult addCondition(ScenarioSettings rule, int type) {
		// The plus icon opens the dialog of condition types; type is the position in it, the same
		// number the tests later pass to getRulesByTypeAndLabel.
		rule.findViewById(R.id.icon_image).performClick();
		shadowOf(dialog()).clickOnItem(type);
		// Null when the rule refuses the picked type; the limit test expects that null along with
		// a toast.
		return shadowOf(rule).getNextStartedActivityForResult();
	}

	/** A calendar condition's screen with the device's first calendar picked; its options dialog opens. */
	private ActivityController<RuleSettings> pickCalendar(Intent editor) {
		ActivityController<RuleSettings> calendar = open(RuleSettings.class, editor);
		// Tapping the condition field starts the calendar chooser for a result, not a dialog.
		calendar.get().findViewById(R.id.rule_condition).performClick();
		ShadowActivity.IntentForResult select = shadowOf(calendar.get()).getNextStartedActivityForResult();
		ActivityController<SelectCalendarActivity> calendars = open(SelectCalendarActivity.class, select.intent);
		ListView rows = (ListView) calendars.get().findViewById(android.R.id.list);
		// Clicks the first row, the single calendar DeviceCalendar reports; the adapter builds the
		// row so the click has a view to pass.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// The test relies on Back leaving the chooser's result intent set, which is read on the
		// next line.
		calendars.get().onBackPressed();
		// Hands the chosen calendar to the condition editor, which then opens its options dialog
		// for the caller to fill in.
		shadowOf(calendar.get()).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(calendars.get()).getResultIntent());
		return calendar;
	}

	/** Done on a screen's action bar, the pause that finishing brings, the result to its caller. */
	private void done(ActivityController<? extends Activity> screen, Activity caller, Intent request) {
		// When Done is refused, as for a rule with no condition, no result intent is set and the
		// caller is left as it was.
		screen.get().findViewById(R.id.actionbar_done).performClick();
		// The tests read the database only after this pause, so it is the point where the screen's
		// leaving work is taken to have run.
		screen.pause();
		ShadowActivity shadow = shadowOf(screen.get());
		if (shadow.getResultIntent() != null) {
			shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
			// The caller may answer the result with a dialog, like the background-service prompt
			// after a rule is saved, or with a fresh rule check; idling runs both before the test
			// goes on.
			ShadowLooper.idleMainLooper();
		}
	}

	/** A condition with nothing to choose (headset, charger, dock) added to an open rule. */
	private void addFixed(ScenarioSettings rule, int type, boolean not) {
		ShadowActivity.IntentForResult request = addCondition(rule, type);
		ActivityController<RuleSettings> condition = open(RuleSettings.class, request.intent);
		if (not) {
			// Not logic inverts the condition; the list then shows an x before its type, as in "x
			// Headset".
			condition.get().findViewById(R.id.not_logic).performClick();
		}
		done(condition, rule, request.intent);
	}

	/** A rule made through the screens with one fixed condition, saved and back on the list. */
	private ActivityController<ScenarioSettings> rule(String profile, String name, int type, boolean not) {
		ShadowActivity.IntentForResult request = add(profile, name);
		// The rule screen gets the very intent the list started, so its result can go back under
		// the same request.
		ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, request.intent);
		addFixed(rule.get(), type, not);
		// Saving returns to the list, which can then show the background-service prompt; callers
		// answer that dialog themselves.
		done(rule, list.get(), request.intent);
		return rule;
	}

	private Cursor scenario(String label) {
		Cursor c = db.getRowsByColumn("scenario", "scenario_label", label);
		// Null when no scenario row has the label, which lets a test check that a rename or a
		// delete removed the old row.
		return c.moveToFirst() ? c : null;
	}

	private String text(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private int number(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	private String active() {
		// The active profile's name as the rule checks leave it, or an empty string when nothing
		// has written it yet.
		return ctx.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", "");
	}

	private String rowText(int position, int id) {
		ListView rows = (ListView) list.get().findViewById(android.R.id.list);
		// getView with no view to reuse inflates a fresh row for the position, read without the
		// list being laid out.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Long press on a row, then an item of the contextual bar it opens. */
	private void longPressAndPick(int position, int item) throws Exception {
		ListView rows = (ListView) list.get().findViewById(android.R.id.list);
		View row = rows.getAdapter().getView(position, null, rows);
		// The listener is called directly, with the position passed as the id too; this starts the
		// contextual action bar.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, position);
		// performIdentifierAction on the menu that holds the item runs that item as a tap on it
		// would.
		MainActivityTest.menuWith(list.get().getWindow().getDecorView(), item).performIdentifierAction(item, 0);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Type and condition text joined by ": ", as "Charger: " followed by the charger text.
	 */
	private String conditionRow(ScenarioSettings rule, int row) {
		View view = rule.conditionRows[row];
		// Unused condition slots are hidden, and null for them lets a test check how many
		// conditions a rule has, as the reopen check does for the second row.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		return ((TextView) view.findViewById(R.id.text_type)).getText() + ": "
				+ ((TextView) view.findViewById(R.id.text_condition)).getText();
	}

	@Test
	public void listShowsProfileNextProfileSummaryWithNotAndState() {
		openList();
		// A headset condition with not logic; the list row then shows "x Headset".
		rule("Meeting", "Commute", 1, true);
		// The negative button of the background-service prompt that follows the save: the rule
		// stays saved but off.
		click(AlertDialog.BUTTON_NEGATIVE);
		list.get().reloadRuleList();
		assertEquals("Commute", rowText(0, R.id.text_label));
		// Profile and next profile joined by " | "; Normal is shown here as the next profile,
		// since none was chosen.
		assertEquals("Meeting | Normal", rowText(0, R.id.text_profile));
		assertEquals("x Headset", rowText(0, R.id.text_condition));
		// Cancelling the background-service prompt left the rule off: the "off" icon.
		ListView rows = (ListView) list.get().findViewById(android.R.id.list);
		Object icon = ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("status_icon");
		assertEquals(R.drawable.ic_rule_toggle_dark_off, shadowOf((android.graphics.Bitmap) icon).getCreatedFromResId());
	}

	@Test
	public void createRefusesEmptyNameAndSavesOnlyWithACondition() {
		openList();
		menu(R.id.action_add);
		// Item 1 is the second profile; any profile will do for the empty-name check.
		shadowOf(dialog()).clickOnItem(1);
		type("");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.rule_empty_dialog_msg), toast());
		// No rule screen starts for the empty name.
		assertNull(shadowOf(list.get()).getNextStartedActivity());

		ShadowActivity.IntentForResult request = add("Silent", "Night");
		assertEquals(ScenarioSettings.class.getName(), request.intent.getComponent().getClassName());
		ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, request.intent);
		// A rule with no condition refuses Done with a toast and stays open.
		rule.get().findViewById(R.id.actionbar_done).performClick();
		assertEquals(ctx.getString(R.string.condition_blank), toast());
		assertFalse(rule.get().isFinishing());

		// Type 2 is the charger condition, added without not logic.
		addFixed(rule.get(), 2, false);
		assertEquals("Charger: " + ctx.getString(R.string.charger_condition), conditionRow(rule.get(), 0));
		done(rule, list.get(), request.intent);
		Cursor night = scenario("Night");
		assertEquals("Silent", text(night, "profile"));
		// Status 1 marks the rule as on; the edit test expects 0 once rule_enable is switched off.
		assertEquals(1, number(night, "status"));
		// The rules table keeps one row per condition, under the rule's label.
		assertEquals(1, db.countWhereEquals("rules", "label", "Night"));
	}

	@Test
	public void editRenamesWithConditionsChoosesNextProfileDisablesAndReopens() throws Exception {
		openList();
		rule("Meeting", "Office", 2, false);
		// The contextual edit starts the same ScenarioSettings screen for a result, loaded with
		// the saved conditions.
		longPressAndPick(0, R.id.menu_edit);
		ShadowActivity.IntentForResult request = shadowOf(list.get()).getNextStartedActivityForResult();
		ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, request.intent);
		assertEquals("Charger: " + ctx.getString(R.string.charger_condition), conditionRow(rule.get(), 0));

		rule.get().findViewById(R.id.rule_label).performClick();
		type("Desk");
		click(AlertDialog.BUTTON_POSITIVE);
		rule.get().findViewById(R.id.next_profile).performClick();
		// Item 1 of the next-profile list is stored as the previous-profile text, as the assertion
		// below shows.
		shadowOf(dialog()).clickOnItem(1);
		click(AlertDialog.BUTTON_POSITIVE);
		// Switches the rule off; the status column holds 0 after Done.
		rule.get().findViewById(R.id.rule_enable).performClick();
		done(rule, list.get(), request.intent);

		// The rename replaces the scenario row and relabels its condition rows, leaving nothing
		// under the old name.
		assertNull(scenario("Office"));
		Cursor desk = scenario("Desk");
		assertEquals(ctx.getString(R.string.previous_profile), text(desk, "next_profile"));
		assertEquals(0, number(desk, "status"));
		assertEquals(1, db.countWhereEquals("rules", "label", "Desk"));

		// Reopening with the same intent builds the screen from the database, so only the saved
		// charger row shows.
		ScenarioSettings again = open(ScenarioSettings.class, request.intent).get();
		assertEquals("Charger: " + ctx.getString(R.string.charger_condition), conditionRow(again, 0));
		assertNull(conditionRow(again, 1));

		// A tap on the row switches the rule back on.
		((ListView) list.get().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		assertEquals(1, number(scenario("Desk"), "status"));
	}

	/** A tap on a condition row of an open rule, a change on the editor it starts, then Done. */
	private void editCondition(ScenarioSettings rule, int row, Class<? extends Activity> type, Consumer<Activity> change) {
		rule.conditionRows[row].performClick();
		ShadowActivity.IntentForResult request = shadowOf(rule).getNextStartedActivityForResult();
		ActivityController<? extends Activity> editor = open(type, request.intent);
		change.accept(editor.get());
		done(editor, rule, request.intent);
	}

	@Test
	public void discardDropsTheConditionsAddedDuringTheEditAndSaveKeepsThem() throws Exception {
		Consumer<Activity> notLogic = condition -> condition.findViewById(R.id.not_logic).performClick();
		openList();
		rule("Meeting", "Office", 2, false);
		// Discard runs first and Done second on the same saved rule: the headset and scheduler
		// added in the Discard round must be gone, so the Done round starts again from the charger
		// alone and ends with exactly one of each.
		for (int button : new int[] { R.id.actionbar_discard, R.id.actionbar_done }) {
			longPressAndPick(0, R.id.menu_edit);
			ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class,
					shadowOf(list.get()).getNextStartedActivityForResult().intent);
			addFixed(rule.get(), 1, false);
			// The scheduler row sorts above the others, so the headset added just before ends up
			// as row 2.
			addTime(rule.get(), 8, 0, 9, 0);
			// the added headset row opened again and changed: still added during this edit
			editCondition(rule.get(), 2, RuleSettings.class, notLogic);
			rule.get().findViewById(button).performClick();
			rule.pause();
			// The charger was saved before the edit began, so neither button touches it.
			assertEquals(1, db.getRulesByTypeAndLabel(2, "Office").getCount());
			// Headset and scheduler rows exist only when Done ended the edit.
			assertEquals(button == R.id.actionbar_done ? 1 : 0, db.getRulesByTypeAndLabel(1, "Office").getCount());
			assertEquals(button == R.id.actionbar_done ? 1 : 0, db.countWhereEquals("schedulers", "label", "Office"));
		}
		// saved conditions edited, then Discard: both stay, with the edited values
		longPressAndPick(0, R.id.menu_edit);
		ActivityController<ScenarioSettings> edit = open(ScenarioSettings.class,
				shadowOf(list.get()).getNextStartedActivityForResult().intent);
		// Row 0 is the scheduler, since its editor is SchedulerSettings; its end time becomes
		// 11:15.
		editCondition(edit.get(), 0, SchedulerSettings.class, times -> {
			times.findViewById(R.id.scheduler_end_time).performClick();
			((TimePickerDialog) dialog()).updateTime(11, 15);
			click(AlertDialog.BUTTON_POSITIVE);
		});
		editCondition(edit.get(), 1, RuleSettings.class, notLogic);
		edit.get().findViewById(R.id.actionbar_discard).performClick();
		edit.pause();
		// Each condition editor has already stored its change when the rule's Discard comes, so
		// Discard keeps both: the end time reads 11:15 and the charger is now negated.
		Cursor window = db.getSchedulersByLabel("Office");
		assertTrue(window.moveToFirst());
		assertEquals("11:15", text(window, "end_time"));
		Cursor charger = db.getRulesByTypeAndLabel(2, "Office");
		assertTrue(charger.moveToFirst());
		assertEquals(1, number(charger, "not_logic"));
		// a new rule's Discard removes what it was given
		ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, add("Silent", "Gym").intent);
		addFixed(rule.get(), 1, false);
		rule.get().findViewById(R.id.actionbar_discard).performClick();
		rule.pause();
		assertEquals(0, db.countWhereEquals("rules", "label", "Gym"));
		assertNull(scenario("Gym"));
	}

	@Test
	public void deleteAfterConfirmRemovesRuleAndConditions() throws Exception {
		// on the charger: both rules hold, the first one wins
		ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 1));
		openList();
		// On external power both charger rules hold; Gym is first in the list, so its profile
		// Meeting is applied.
		rule("Meeting", "Gym", 2, false);
		rule("Silent", "Charging", 2, false);
		assertEquals("Meeting", active());
		longPressAndPick(0, R.id.menu_delete);
		// Negative on the delete confirmation keeps the rule.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(scenario("Gym"));
		longPressAndPick(0, R.id.menu_delete);
		click(AlertDialog.BUTTON_POSITIVE);
		assertNull(scenario("Gym"));
		assertEquals(0, db.countWhereEquals("rules", "label", "Gym"));
		// Only Charging is left in the list.
		assertEquals(1, ((ListView) list.get().findViewById(android.R.id.list)).getAdapter().getCount());
		// the rules are checked again: the rule left holds
		assertEquals("Silent", active());
	}

	@Test
	public void conditionsAddEditWithDaysAndNotAndRemove() {
		openList();
		ShadowActivity.IntentForResult request = add("Meeting", "Work");
		ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, request.intent);

		ShadowActivity.IntentForResult scheduler = addCondition(rule.get(), 0);
		ActivityController<SchedulerSettings> times = open(SchedulerSettings.class, scheduler.intent);
		// A new scheduler opens its start-time picker at once; the end time needs a tap on its
		// field.
		TimePickerDialog start = (TimePickerDialog) dialog();
		start.updateTime(9, 5);
		click(AlertDialog.BUTTON_POSITIVE);
		times.get().findViewById(R.id.scheduler_end_time).performClick();
		((TimePickerDialog) dialog()).updateTime(17, 30);
		click(AlertDialog.BUTTON_POSITIVE);
		times.get().findViewById(R.id.scheduler_repeat).performClick();
		// Clicks the first five entries of the repeat dialog; the saved row then has friday on and
		// saturday off.
		for (int day = 0; day < 5; day++) {
			dialog().getListView().performItemClick(null, day, day);
		}
		click(AlertDialog.BUTTON_POSITIVE);
		times.get().findViewById(R.id.not_logic).performClick();
		done(times, rule.get(), scheduler.intent);
		addFixed(rule.get(), 3, false);

		Cursor s = db.getSchedulersByLabel("Work");
		assertTrue(s.moveToFirst());
		// Times are stored as zero-padded hh:mm, so 9:05 reads "09:05".
		assertEquals("09:05", text(s, "start_time"));
		assertEquals("17:30", text(s, "end_time"));
		assertEquals(1, number(s, "friday"));
		assertEquals(0, number(s, "saturday"));
		assertEquals(1, number(s, "not_logic"));
		// Not logic shows as a leading "x " on the row.
		assertTrue(conditionRow(rule.get(), 0).startsWith("x "));
		assertEquals("Car dock: " + ctx.getString(R.string.dock_condition), conditionRow(rule.get(), 1));

		// Edit the car-dock row into a NOT condition, then remove the scheduler row.
		editCondition(rule.get(), 1, RuleSettings.class, dock -> dock.findViewById(R.id.not_logic).performClick());
		// The minus icon removes the scheduler row, and the car-dock row moves up to the first
		// slot.
		rule.get().conditionRows[0].findViewById(R.id.minus_icon).performClick();
		assertEquals("Car dock: x " + ctx.getString(R.string.dock_condition), conditionRow(rule.get(), 0));
		done(rule, list.get(), request.intent);
		// The removal reaches the schedulers table once the rule is saved.
		assertEquals(0, db.countWhereEquals("schedulers", "label", "Work"));
		Cursor r = db.getRulesByTypeAndLabel(3, "Work");
		assertTrue(r.moveToFirst());
		assertEquals(1, number(r, "not_logic"));
	}

	@Test
	public void liveEventRuleAsksForTheServiceOkStartsItCancelDisables() {
		openList();
		rule("Meeting", "Music", 1, false);
		// Saving a rule with a headset condition asks to run the background service.
		assertEquals(ctx.getString(R.string.require_bg_service), shadowOf(dialog()).getMessage());
		// OK starts PSService and turns on the enableBgServicePref preference.
		click(AlertDialog.BUTTON_POSITIVE);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PSService.class.getName(), service.getComponent().getClassName());
		assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("enableBgServicePref", false));

		// Clearing the preference makes the next such rule ask again.
		android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("enableBgServicePref", false).commit();
		rule("Silent", "Dock", 2, false);
		// Cancel turns off only the rule just saved, while Music stays on.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, number(scenario("Dock"), "status"));
		assertEquals(1, number(scenario("Music"), "status"));
	}

	@Test
	public void rearrangeOpensThePriorityListAndTheFirstMatchWins() {
		openList();
		// Both rules hold while no headset is plugged in.
		rule("Meeting", "Early", 1, true);
		rule("Silent", "Late", 1, true);
		assertEquals("Meeting", active());

		menu(R.id.action_rearrange);
		ShadowActivity.IntentForResult rearrange = shadowOf(list.get()).getNextStartedActivityForResult();
		// The list passes itemType 3 to the rearrange screen.
		assertEquals(3, rearrange.intent.getIntExtra("itemType", 0));
		ActivityController<RearrangeActivity> order = open(RearrangeActivity.class, rearrange.intent);
		((ItemListAdapter) order.get().getListAdapter()).onDrop(1, 0);
		// Back ends the rearrange screen with the new order as its result, which the list turns
		// into a fresh rule check.
		order.get().onBackPressed();
		shadowOf(list.get()).receiveResult(rearrange.intent, shadowOf(order.get()).getResultCode(), shadowOf(order.get()).getResultIntent());
		ShadowLooper.idleMainLooper();
		// Late now comes first, so its profile Silent is the one applied.
		assertEquals("Silent", active());
		assertEquals("Late", rowText(0, R.id.text_label));
	}

	/** A scheduler condition from hh:mm to hh:mm, through its time pickers. */
	private void addTime(ScenarioSettings rule, int fromH, int fromM, int toH, int toM) {
		// Type 0 is the scheduler, whose start-time picker opens by itself on its screen.
		ShadowActivity.IntentForResult request = addCondition(rule, 0);
		ActivityController<SchedulerSettings> times = open(SchedulerSettings.class, request.intent);
		((TimePickerDialog) dialog()).updateTime(fromH, fromM);
		click(AlertDialog.BUTTON_POSITIVE);
		times.get().findViewById(R.id.scheduler_end_time).performClick();
		((TimePickerDialog) dialog()).updateTime(toH, toM);
		click(AlertDialog.BUTTON_POSITIVE);
		done(times, rule, request.intent);
	}

	@Test
	public void timeRuleSwitchesInItsWindowAndItsEndAlarmSwitchesBack() {
		openList();
		Calendar now = Calendar.getInstance();
		ShadowActivity.IntentForResult request = add("Meeting", "Focus");
		ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, request.intent);
		// A window from the current minute to two hours on, ending on the hour and wrapped past
		// midnight: at 23:40 it runs to 01:00.
		addTime(rule.get(), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), (now.get(Calendar.HOUR_OF_DAY) + 2) % 24, 0);
		done(rule, list.get(), request.intent);
		// Done saves the rule and checks it at once, so the current time, inside the window,
		// applies Meeting.
		assertEquals("Meeting", active());

		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm end = null;
		// Keeps the last alarm whose intent targets AlarmReceiver and skips the other alarms the
		// app armed.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			if (fired.getComponent() != null && fired.getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
				end = alarm;
			}
		}
		assertNotNull(end);
		// Delivering the saved intent stands in for the alarm firing at the window's end, after
		// which the profile named by the normal string is active.
		ctx.sendBroadcast(shadowOf(end.operation).getSavedIntent());
		ShadowLooper.idleMainLooper();
		assertEquals(ctx.getString(R.string.normal), active());
	}

	@Test
	public void headsetRuleSwitchesWhenTheHeadsetIsPluggedIn() {
		openList();
		rule("Meeting", "Headphones", 1, false);
		// OK on the background-service prompt, which starts PSService.
		click(AlertDialog.BUTTON_POSITIVE);
		// No headset is plugged in yet, so the rule does not hold.
		assertFalse("Meeting".equals(active()));

		startBackgroundService();
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// The audio manager reports a wired headset, and the plug broadcast announces it with
		// state 1.
		audio.setWiredHeadsetOn(true);
		ctx.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		// The receivers answer the plug by asking for RuleService, and running it applies Meeting.
		runRuleService();
		assertEquals("Meeting", active());
	}

	/** Runs the background service that the prompt's OK started. */
	private void startBackgroundService() {
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PSService.class.getName(), start.getComponent().getClassName());
		// Builds the service from the queued intent, creates it and delivers one start command
		// with start id 1.
		Robolectric.buildService(PSService.class, start).create().startCommand(0, 1);
	}

	/** Runs each RuleService start that the receivers asked for (other services are left). */
	private void runRuleService() {
		ShadowLooper.idleMainLooper();
		int runs = 0;
		// Takes queued start requests until none are left, including ones a RuleService run queues
		// itself; requests for other services are dropped from the queue without being run.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (next.getComponent().getClassName().equals(RuleService.class.getName())) {
				// Each run gets the next start id: 1, 2 and so on.
				Robolectric.buildService(RuleService.class, next).create().startCommand(0, ++runs);
				ShadowLooper.idleMainLooper();
			}
		}
		// Fails when no receiver asked for RuleService.
		assertTrue(runs > 0);
	}

	/** The device's calendar: one calendar, one event running now, titled "Team meeting". */
	public static class DeviceCalendar extends ServicesJobsTest.QueryOnly {
		/**
		 * Static so the provider instance Robolectric builds sees the value a test sets; false
		 * means no event is running.
		 */
		static boolean meeting;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Calendar list queries get one calendar, id 7, named Work.
			if (uri.getPath().startsWith("/calendars")) {
				MatrixCursor calendars = new MatrixCursor(new String[] {"_id", "calendar_displayName"});
				calendars.addRow(new Object[] {"7", "Work"});
				return calendars;
			}
			MatrixCursor instances = new MatrixCursor(new String[] {"begin", "end"});
			// The keyword arrives as the first argument wrapped in LIKE wildcards, which are
			// stripped before the match.
			String word = args == null ? "" : args[0].replace("%", "");
			// Returns an instance row only when the flag is on, the selection names calendar 7 and
			// the keyword is part of "team meeting", so "meeting" matches.
			if (meeting && selection.contains("calendar_id=7") && "team meeting".contains(word)) {
				long now = System.currentTimeMillis();
				// Began 600000 ms (ten minutes) ago and ends in 3000000 ms (fifty minutes), so it
				// is running now.
				instances.addRow(new Object[] {now - 600000L, now + 3000000L});
			}
			return instances;
		}
	}

	@Test
	public void calendarRuleSwitchesWhenItsEventAlarmFires() {
		// Reset first, because the flag is static and outlives the previous test.
		DeviceCalendar.meeting = false;
		// Registers the provider under the calendar authority, so the app's calendar queries reach
		// it.
		Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar");
		openList();
		ShadowActivity.IntentForResult request = add("Meeting", "Meetings");
		ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, request.intent);
		// Type 5 is the calendar condition.
		ShadowActivity.IntentForResult editor = addCondition(rule.get(), 5);
		ActivityController<RuleSettings> calendar = pickCalendar(editor.intent);
		((EditText) shadowOf(dialog()).getView().findViewById(R.id.keyword_edittext)).setText("meeting");
		click(AlertDialog.BUTTON_POSITIVE);
		done(calendar, rule.get(), editor.intent);
		done(rule, list.get(), request.intent);
		// OK on the background-service prompt.
		click(AlertDialog.BUTTON_POSITIVE);
		// No event is running yet, so the rule does not hold.
		assertFalse("Meeting".equals(active()));

		// A meeting is added to the calendar: the service's observer asks for a calendar check,
		// which arms the event's alarm.
		startBackgroundService();
		runRuleService();
		DeviceCalendar.meeting = true;
		ctx.getContentResolver().notifyChange(Uri.parse("content://com.android.calendar/instances/when"), null);
		runRuleService();
		Intent fired = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent saved = shadowOf(alarm.operation).getSavedIntent();
			if (saved.getComponent() != null && saved.getComponent().getClassName().equals(CalendarReceiver.class.getName())) {
				fired = saved;
			}
		}
		assertNotNull(fired);
		// Firing the saved intent applies Meeting while the event runs.
		ctx.sendBroadcast(fired);
		ShadowLooper.idleMainLooper();
		assertEquals("Meeting", active());
	}

	@Test
	public void atMostThreeConditionsOneSchedulerNotWithCalendar() {
		openList();
		ShadowActivity.IntentForResult request = add("Meeting", "Busy");
		ScenarioSettings rule = open(ScenarioSettings.class, request.intent).get();
		addTime(rule, 8, 0, 9, 0);
		// A second scheduler is refused.
		assertNull(addCondition(rule, 0));
		assertEquals(ctx.getString(R.string.scheduler_limit_msg), toast());
		// A calendar condition is refused beside a scheduler.
		assertNull(addCondition(rule, 5));
		assertEquals(ctx.getString(R.string.scheduler_calendar_msg), toast());
		addFixed(rule, 1, false);
		// A second headset is refused as a repeated type.
		assertNull(addCondition(rule, 1));
		assertEquals(ctx.getString(R.string.same_rule_type_msg), toast());
		addFixed(rule, 2, false);
		// At three conditions the icon only shows the limit toast.
		rule.findViewById(R.id.icon_image).performClick();
		assertEquals(ctx.getString(R.string.condition_max_msg), toast());
	}

	@Test
	public void batteryNeedsMinBelowMaxAndTimerOnForAtMostEvery() {
		openList();
		ShadowActivity.IntentForResult request = add("Meeting", "Saver");
		ScenarioSettings rule = open(ScenarioSettings.class, request.intent).get();
		RuleSettings battery = open(RuleSettings.class, addCondition(rule, 4).intent).get();
		battery.findViewById(R.id.rule_condition).performClick();
		// 40 is not kept as the minimum; the picker goes back to 0.
		pick(battery.batteryMinPicker, 40);
		assertEquals(0, battery.batteryMinPicker.getValue());
		pick(battery.batteryMinPicker, 20);
		// A maximum of 10, under the minimum of 20, comes out as 30.
		pick(battery.batteryMaxPicker, 10);
		assertEquals(30, battery.batteryMaxPicker.getValue());
		click(AlertDialog.BUTTON_POSITIVE);
		// condition1 holds the range text the editor builds from the two pickers.
		assertEquals("20% - 30%", battery.condition1);

		RuleSettings timer = open(RuleSettings.class, addCondition(rule, 11).intent).get();
		timer.findViewById(R.id.rule_condition).performClick();
		android.widget.Spinner onFor = (android.widget.Spinner) shadowOf(dialog()).getView().findViewById(R.id.duration_spinner);
		// Position 5 of the on-for list, with the repeat left as it is, is refused: a toast and an
		// empty condition1.
		onFor.setSelection(5);
		ShadowLooper.idleMainLooper();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.duration_repeat_msg), toast());
		assertEquals("", timer.condition1);
		timer.findViewById(R.id.rule_condition).performClick();
		((android.widget.Spinner) shadowOf(dialog()).getView().findViewById(R.id.duration_spinner)).setSelection(3);
		ShadowLooper.idleMainLooper();
		click(AlertDialog.BUTTON_POSITIVE);
		// Position 3 is accepted and stored as "3".
		assertEquals("3", timer.condition1);
	}

	/** Types a value into a number picker and leaves it, as the keyboard does. */
	private void pick(android.widget.NumberPicker picker, int value) {
		EditText input = findEdit(picker);
		// Focus in, text, focus out; the listener is then called by hand so the picker reads the
		// typed value as it does when its input loses focus.
		input.requestFocus();
		input.setText(String.valueOf(value));
		input.clearFocus();
		input.getOnFocusChangeListener().onFocusChange(input, false);
	}

	private EditText findEdit(android.view.ViewGroup group) {
		// Checks direct children only; the picker's text field is expected among them, and null is
		// returned when there is none.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof EditText) {
				return (EditText) group.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void freeEditionStopsAtEightRulesAndWithoutProfilesOffersTheMainScreen() {
		for (int i = 0; i < 8; i++) {
			// Eight rules written straight to the database reach the limit before the list opens.
			db.insertScenario("Rule " + i, "Meeting", true, "Normal", i);
		}
		openList();
		menu(R.id.action_add);
		// At the limit, add shows the limit message in place of the profile list.
		assertEquals(ctx.getString(R.string.rule_limit_msg), shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		// OK starts BuyActivity, which then opens the paid edition's store page.
		Intent buy = shadowOf(list.get()).getNextStartedActivity();
		BuyActivity store = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
		assertEquals(Uri.parse("market://details?id=com.zennolin.ProfileSchedulerPlus"), shadowOf(store).getNextStartedActivity().getData());
		menu(R.id.action_add);
		// Cancel leaves the list with nothing started.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(list.get()).getNextStartedActivity());

		for (int id = 1; id <= 8; id++) {
			// The rows took ids 1 to 8 in the fresh database.
			db.deleteScenario(id);
		}
		// With every profile gone, add offers the main screen instead.
		for (String name : db.getColumnValues("profiles", "name")) {
			db.deleteProfile(name);
		}
		menu(R.id.action_add);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
		// The list finishes itself after starting MainActivity.
		assertTrue(list.get().isFinishing());
	}

	/** A condition whose editor is a list: the type, then the item picked in each list it opens. */
	private void addChosen(ScenarioSettings rule, int type, int... items) {
		ShadowActivity.IntentForResult request = addCondition(rule, type);
		ActivityController<RuleSettings> condition = open(RuleSettings.class, request.intent);
		condition.get().findViewById(R.id.rule_condition).performClick();
		// Each item is clicked in whatever dialog is open at that moment, so items 2 then 0 answer
		// two dialogs in turn.
		for (int item : items) {
			shadowOf(dialog()).clickOnItem(item);
		}
		done(condition, rule, request.intent);
	}

	private String stored(int type, String label, String column) {
		Cursor c = db.getRulesByTypeAndLabel(type, label);
		// Fails when the rule has no condition of that type.
		assertTrue(c.moveToFirst());
		return text(c, column);
	}

	@Test
	public void deviceAndCalendarOptionEditorsStoreWhatIsPicked() {
		android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
		// A bonded device named Car kit, which the type 6 editor then lists.
		android.bluetooth.BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(car).setName("Car kit");
		shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(car));
		android.net.wifi.WifiConfiguration home = new android.net.wifi.WifiConfiguration();
		// The SSID keeps its quotes, and so does the stored value.
		home.SSID = "\"Home\"";
		((android.net.wifi.WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).addNetwork(home);
		DeviceCalendar.meeting = false;
		Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar");
		openList();

		ShadowActivity.IntentForResult request = add("Meeting", "Car");
		ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, request.intent);
		// Type 6 with items 2 then 0 stores the bonded device's name.
		addChosen(rule.get(), 6, 2, 0);
		// Type 7, picked the same way, stores the configured network's SSID.
		addChosen(rule.get(), 7, 2, 0);
		addFixed(rule.get(), 9, false);
		done(rule, list.get(), request.intent);

		request = add("Night", "Bed");
		rule = open(ScenarioSettings.class, request.intent);
		// Type 10, item 0, is stored as flat_up.
		addChosen(rule.get(), 10, 0);
		// Type 12, item 1, is stored as "0".
		addChosen(rule.get(), 12, 1);
		ShadowActivity.IntentForResult editor = addCondition(rule.get(), 5);
		ActivityController<RuleSettings> calendar = pickCalendar(editor.intent);
		View options = shadowOf(dialog()).getView();
		((android.widget.CheckBox) options.findViewById(R.id.checkbox_allday)).setChecked(true);
		((android.widget.Spinner) options.findViewById(R.id.status_spinner)).setSelection(1);
		// Idling lets the spinner's selection reach its listener before OK reads it.
		ShadowLooper.idleMainLooper();
		click(AlertDialog.BUTTON_POSITIVE);
		done(calendar, rule.get(), editor.intent);
		done(rule, list.get(), request.intent);

		assertEquals("Car kit", stored(6, "Car", "rule_condition1"));
		assertEquals("\"Home\"", stored(7, "Car", "rule_condition1"));
		assertEquals(ctx.getString(R.string.dock_condition), stored(9, "Car", "rule_condition1"));
		assertEquals("flat_up", stored(10, "Bed", "rule_condition1"));
		assertEquals("0", stored(12, "Bed", "rule_condition1"));
		// The all-day check and status position 1 are both stored as "1", in columns 3 and 4.
		assertEquals("1", stored(5, "Bed", "rule_condition3"));
		assertEquals("1", stored(5, "Bed", "rule_condition4"));
	}

	@Test
	public void weeklyAndFortnightlyTimersAreArmedAtTheStartOfTheRightWeek() {
		openList();
		Calendar week = Calendar.getInstance();
		week.set(Calendar.HOUR_OF_DAY, 0);
		week.set(Calendar.MINUTE, 0);
		week.set(Calendar.SECOND, 0);
		week.set(Calendar.MILLISECOND, 0);
		// Steps back to the first day of this week: on a Wednesday (4) with Sunday (1) first, (4 -
		// 1 + 7) % 7 = 3 days back; on a Sunday with Monday (2) first, (1 - 2 + 7) % 7 = 6 days
		// back.
		week.add(Calendar.DAY_OF_YEAR, -((week.get(Calendar.DAY_OF_WEEK) - week.getFirstDayOfWeek() + 7) % 7));
		// The labels of repeat-list positions 7 and 8, checked below.
		String[] names = {"1 week", "2 weeks"};
		for (int weeks = 1; weeks <= 2; weeks++) {
			ShadowActivity.IntentForResult request = add("Meeting", names[weeks - 1]);
			ActivityController<ScenarioSettings> rule = open(ScenarioSettings.class, request.intent);
			ShadowActivity.IntentForResult editor = addCondition(rule.get(), 11);
			ActivityController<RuleSettings> timer = open(RuleSettings.class, editor.intent);
			timer.get().findViewById(R.id.rule_condition).performClick();
			android.widget.Spinner every = (android.widget.Spinner) shadowOf(dialog()).getView().findViewById(R.id.repeat_spinner);
			// Positions 7 and 8, for one week and two weeks.
			every.setSelection(6 + weeks);
			ShadowLooper.idleMainLooper();
			assertEquals(names[weeks - 1], every.getSelectedItem().toString());
			click(AlertDialog.BUTTON_POSITIVE);
			done(timer, rule.get(), editor.intent);
			done(rule, list.get(), request.intent);

			// Each pass adds seven days to the same calendar: the start of next week for one week,
			// then the start of the week after for two weeks.
			week.add(Calendar.DAY_OF_YEAR, 7);
			ShadowAlarmManager.ScheduledAlarm armed = null;
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				// The last alarm aimed at PeriodicTimerReceiver is taken as the new rule's.
				if (PeriodicTimerReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
					armed = alarm;
				}
			}
			// The alarm must be set for exactly the first midnight of that week.
			assertEquals(week.getTimeInMillis(), armed.triggerAtTime);
		}
	}
}
