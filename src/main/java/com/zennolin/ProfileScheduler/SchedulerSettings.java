/*
 * Edits one scheduler row: onCreate either builds defaults for a new entry (the current time as
 * start, 00:00 as end, the normal profile string as next profile and the table's row count as row
 * order) or loads an existing row by the intent's identifier. It then fills the start, end, repeat
 * and not-logic summaries and hands click handling to listener objects that each receive this
 * activity. Times are held as "HH:mm" strings, and both pickers parse them by fixed character
 * positions. onPause writes all fields back, inserting for a new entry and updating by schedulerId
 * otherwise, but only while the changed flag is true.
 */
package com.zennolin.ProfileScheduler;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SchedulerSettings extends SettingsBaseActivity {
	/**
	 * onPause saves only when this is true; nothing in this class resets it after a save.
	 */
	boolean changed = false;

	/**
	 * Mirror of the seven day flags for the repeat dialog, Monday at index 0 through Sunday at 6;
	 * showRepeatDialog refills it from the flags every time it opens.
	 */
	boolean[] days;
	/**
	 * Comma-joined short day names, or empty when no day is on, in which case the no-repeat
	 * summary is shown instead.
	 */
	String repeatText;
	/**
	 * Kept as "HH:mm"; the pickers read the hour from characters 0-1 and the minute from 3-4, so a
	 * shorter string makes substring throw.
	 */
	String startTime = "";
	String endTime = "";
	private String nextProfile;
	/**
	 * Stays -1 until onCreate sets it: new entries take the row count, and a loaded row stored
	 * with -1 falls back to its own id.
	 */
	private int rowOrder;
	private String label;
	private String profileName;
	private boolean enabled;
	boolean mondayOn;
	boolean tuesdayOn;
	boolean wednesdayOn;
	boolean thursdayOn;
	boolean fridayOn;
	boolean saturdayOn;
	boolean sundayOn;

	/**
	 * Loaded as true only when the stored column is exactly 1.
	 */
	boolean notLogic;

	View startTimeView;
	View endTimeView;
	View repeatView;
	private View notLogicView;

	/**
	 * Short names handed to joinDays, indexed Monday first like the day flags.
	 */
	String[] shortDayNames;

	private DbAdapter dbHelper = null;

	/**
	 * Read from the "isNew" extra, which defaults to true when the intent does not carry it.
	 */
	private boolean isNew;
	private int schedulerId;
	/** The loaded row's ok_save, written back on update. */
	private int okSave;

	SharedPreferences prefs;

	public SchedulerSettings() {
		days = new boolean[7];
		rowOrder = -1;
		nextProfile = "";
		mondayOn = tuesdayOn = wednesdayOn = thursdayOn = fridayOn = saturdayOn
				= sundayOn = notLogic = false;
		enabled = true;
	}

	/**
	 * Appends each enabled day's name, and a ", " after it only when some later day is also on, so
	 * there is never a trailing separator; for example Monday, Wednesday and Sunday on with names
	 * Mon..Sun gives "Mon, Wed, Sun", and no day on gives "". daysNames is read only at the
	 * indexes of enabled days.
	 */
	public static String joinDays(String[] daysNames,
			boolean mondayOn, boolean tuesdayOn,
			boolean wednesdayOn, boolean thursdayOn,
			boolean fridayOn, boolean saturdayOn, boolean sundayOn) {
		StringBuilder builder = new StringBuilder();
		builder.append(mondayOn ? daysNames[0] : "").append(
				mondayOn
						&& (tuesdayOn || wednesdayOn || thursdayOn || fridayOn
								|| saturdayOn || sundayOn) ? ", " : "")
		.append(tuesdayOn ? daysNames[1] : "").append(
				tuesdayOn
						&& (wednesdayOn || thursdayOn || fridayOn || saturdayOn || sundayOn) ? ", "
						: "")
		.append(wednesdayOn ? daysNames[2] : "").append(
				wednesdayOn
						&& (thursdayOn || fridayOn || saturdayOn || sundayOn) ? ", "
						: "")
		.append(thursdayOn ? daysNames[3] : "")
		.append(thursdayOn && (fridayOn || saturdayOn || sundayOn) ? ", " : "")
						.append(fridayOn ? daysNames[4] : "").append(
				fridayOn && (saturdayOn || sundayOn) ? ", " : "")
						.append(saturdayOn ? daysNames[5] : "").append(
				saturdayOn && sundayOn ? ", " : "").append(
				sundayOn ? daysNames[6] : "");

		return builder.toString();
	}

	private TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeListener(this);

	private TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeListener(this);

	/**
	 * Parses the hour and minute out of startTime, so "07:45" opens the dialog at 7 and 45;
	 * twentyFourHrPref, true by default, picks the clock mode, and the chosen time goes to
	 * startTimeListener.
	 */
	final void showStartTimePicker() {
		boolean twentyFourHr = prefs.getBoolean("twentyFourHrPref", true);
		int hour = Integer.parseInt(startTime.substring(0, 2));
		int min = Integer.parseInt(startTime.substring(3, 5));
		new TimePickerDialog(this, startTimeListener, hour, min, twentyFourHr).show();
	}

	/**
	 * Same parsing as the start picker but on endTime, which onCreate turns from "" into "00:00"
	 * so it can always be parsed.
	 */
	final void showEndTimePicker() {
		boolean twentyFourHr = prefs.getBoolean("twentyFourHrPref", true);
		int hour = Integer.parseInt(endTime.substring(0, 2));
		int min = Integer.parseInt(endTime.substring(3, 5));
		new TimePickerDialog(this, endTimeListener, hour, min, twentyFourHr).show();
	}

	/**
	 * The dialog opens from the current day flags; the check, OK and Cancel listeners each get
	 * this activity.
	 */
	final void showRepeatDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The labels are matched to days by index, so their order must run Monday to Sunday.
		String[] val_repeat = getResources().getStringArray(R.array.entries_repeat);

		days[0] = mondayOn;
		days[1] = tuesdayOn;
		days[2] = wednesdayOn;
		days[3] = thursdayOn;
		days[4] = fridayOn;
		days[5] = saturdayOn;
		days[6] = sundayOn;

		builder.setMultiChoiceItems(val_repeat, days, new RepeatDayCheckListener(this));

		builder.setTitle(getString(R.string.scheduler_settings_title));

		builder.setPositiveButton(R.string.ok, new RepeatDaysListener(this));

		builder.setNegativeButton(R.string.cancel, new RepeatDaysCancelListener(this));
		builder.show();

	}

	private void applyLabels(){
		setTitleResource(startTimeView, R.string.scheduler_start_time);
		setTitleResource(endTimeView, R.string.scheduler_end_time);
		setTitleResource(repeatView, R.string.scheduler_repeat);
		setTitleResource(notLogicView, R.string.not_logic);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (prefs.getBoolean("orientationPref", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// "0" selects the cyan theme and any other value the magenta one; this is set before
		// setContentView so the layout inflates with it.
		String curTheme = prefs.getString("themeColorPref", "0");		
		if (curTheme.equals("0"))
			setTheme(R.style.CyanTheme);
		else
			setTheme(R.style.MagentaTheme);

		setContentView(R.layout.scheduler_setting_layout);

		startTimeView = (View) findViewById(R.id.scheduler_start_time);
		endTimeView = (View) findViewById(R.id.scheduler_end_time);
		repeatView = (View) findViewById(R.id.scheduler_repeat);
		notLogicView = (View) findViewById(R.id.not_logic);
		shortDayNames = getResources().getStringArray(R.array.entries_repeat_short);
		prefs =  PreferenceManager.getDefaultSharedPreferences(this);
		dbHelper = new DbAdapter(this);
		try {
			dbHelper.open();
		} catch (SQLException e2) {
		}

		Intent i = getIntent();

		// For existing rows the identifier is a string parsed as an int, so a missing or
		// non-numeric value throws NumberFormatException.
		String id = i.getStringExtra("identifier");
		isNew = i.getBooleanExtra("isNew", true);
		label = i.getStringExtra("name");

		// Display forms of the two times: the raw "HH:mm" strings in 24-hour mode, otherwise the
		// ProfileUtils formatting of the same hour and minute.
		String smd = "";
		String emd = "";

		boolean twentyFourHr = prefs.getBoolean("twentyFourHrPref", true);

		if (isNew) {
			profileName = "";
			repeatText = "";
			// The start time becomes the current hour and minute joined by a colon, and the
			// pickers expect two characters on each side.
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			startTime = ProfileUtils.formatTwoDigits(hour) +
					":" + ProfileUtils.formatTwoDigits(min);
			endTime = "00:00";
			Log.d("DEBUG", "after start end time");
			
			if(twentyFourHr){
				smd = startTime;
				emd = endTime;	
			}else{
				smd = ProfileUtils.formatTime(hour,min);
				emd = ProfileUtils.formatTime(0, 0);
			}
			nextProfile = getString(R.string.normal);

			// The new entry's order is the row count read from the schedulers table.
			rowOrder = dbHelper.countRows("schedulers");
		} else {
			schedulerId = Integer.parseInt(id);
			Cursor schedulerCursor = dbHelper.getSchedulerById(Integer.parseInt(id));
			// If no row comes back, the fields keep their constructor and declaration defaults.
			if(schedulerCursor!=null){
				if (schedulerCursor.moveToFirst()) {
					rowOrder = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("row_order"));
					profileName = schedulerCursor.getString(schedulerCursor
							.getColumnIndex("profile"));
					enabled = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("status")) != 0;
					startTime = schedulerCursor.getString(schedulerCursor
							.getColumnIndex("start_time"));
					endTime = schedulerCursor.getString(schedulerCursor
							.getColumnIndex("end_time"));

					// A stored order of -1 is replaced by the row's id.
					if (rowOrder == -1) rowOrder = schedulerId;
					if(endTime.equals("")) endTime = "00:00";
					if(twentyFourHr){
						smd = startTime;
						emd = endTime;	
					}else{
						smd = ProfileUtils.formatTimeString(startTime);
						emd = ProfileUtils.formatTimeString(endTime);
					}

					mondayOn = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("monday")) != 0;
					tuesdayOn = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("tuesday")) != 0;
					wednesdayOn = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("wednesday")) != 0;
					thursdayOn = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("thursday")) != 0;
					fridayOn = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("friday")) != 0;
					saturdayOn = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("saturday")) != 0;
					sundayOn = schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("sunday")) != 0;

					// Days are joined only when at least one is on, which gives an empty
					// repeatText the no-repeat summary below.
					if(mondayOn || tuesdayOn || wednesdayOn || thursdayOn || fridayOn || saturdayOn || sundayOn ){
						repeatText = joinDays(shortDayNames, mondayOn,
								tuesdayOn, wednesdayOn, thursdayOn,
								fridayOn, saturdayOn, sundayOn);
								}else{
									repeatText = "";
								}
					label = schedulerCursor.getString(schedulerCursor
							.getColumnIndex("label"));

					nextProfile = schedulerCursor.getString(schedulerCursor
							.getColumnIndex("next_profile"));
					// An empty stored next profile is shown as the normal profile string.
					if(nextProfile.equals(""))nextProfile = getString(R.string.normal);

					notLogic = (schedulerCursor.getInt(schedulerCursor
							.getColumnIndex("not_logic")) == 1);
					// Kept only so updateScheduler can write the same value back; inserts pass the
					// literal 2 in that position instead.
					okSave = schedulerCursor.getInt(schedulerCursor.getColumnIndex("ok_save"));
				}
				schedulerCursor.close();
			}
		}

		applyLabels();

		setSummaryText(startTimeView, smd);
		setSummaryText(endTimeView, emd);
		if(repeatText.equals("")){
			setSummaryResource(repeatView, R.string.no_repeat);
		}else{
			setSummaryText(repeatView, repeatText);
		}
		setCheckedState(notLogicView, notLogic);

		Log.d("DEBUG", "before time dialog");
		// A new entry opens the start-time picker at once, preset to the current time.
		if(isNew)showStartTimePicker();

		startTimeView.setOnClickListener(new StartTimeClickListener(this));
		endTimeView.setOnClickListener(new EndTimeClickListener(this));
		repeatView.setOnClickListener(new RepeatDaysClickListener(this));
		notLogicView.setOnClickListener(new SchedulerNotLogicClickListener(this));
		
		// The done and discard views are inflated from the action bar's themed context so they
		// pick up its styling.
		LayoutInflater inflator = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_custom_view_done_discard, null);
		View done = v.findViewById(R.id.actionbar_done);
		done.setOnClickListener(new SchedulerDoneClickListener(this));
		View discard = v.findViewById(R.id.actionbar_discard);
		discard.setOnClickListener(new SchedulerDiscardClickListener(this));

		//Attach your custom view to the action bar
		ActionBar bar = getSupportActionBar();
		// The mask covers custom, home and title, but only custom is set, so the home icon and
		// title are hidden and the done/discard view fills the bar.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		bar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy(){
		// The null check and reset keep a second onDestroy from closing the adapter twice.
		if (dbHelper!=null){
			dbHelper.close();
			dbHelper = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The save runs on every pause while changed is true, not only when the screen is left for
		// good.
		if(changed){
			if(isNew){
				dbHelper.insertScheduler(label, profileName, startTime, endTime,
						enabled, mondayOn, tuesdayOn, wednesdayOn, thursdayOn, fridayOn, saturdayOn, sundayOn,
						nextProfile, rowOrder, 2, notLogic);
			}else{
				dbHelper.updateScheduler(schedulerId, label, profileName, startTime, endTime,
						enabled, mondayOn, tuesdayOn, wednesdayOn, thursdayOn, fridayOn, saturdayOn, sundayOn,
						nextProfile, rowOrder, okSave, notLogic);			
			}
		}
	}
}
