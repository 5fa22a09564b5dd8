/*
 * Edits one scenario: whether it is on, the profile it applies, its label, the profile to use
 * afterwards, and up to three condition rows. The conditions come from the schedulers and rules
 * tables. onCreate fills the fields from the intent, or from the scenario's database row, and
 * gives `this` to a listener class for each row, button and dialog. Conditions are tied to the
 * scenario only by label, so a rename must also relabel the matching rules and schedulers. onPause
 * writes the fields back when `changed` is set, and refreshConditions rebuilds the rows after a
 * condition editor returns RESULT_OK.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.zennolin.ProfileSchedulerPlus.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ScenarioSettings extends SettingsBaseActivity {
	private View ruleEnableRow;
	View profileRow; 
	private View conditionRow;
	View nameRow; 
	View nextProfileRow;
	/**
	 * The three fixed condition rows from the layout, filled in order: schedulers first, then
	 * rules.
	 */
	View[] conditionRows;
	private View divider1, divider2, divider3;
	private final String TAG = "ScenarioSettings";
	private com.google.ads.AdView adView;
	/**
	 * In this file only onPause reads it; when true, pausing inserts or updates the scenario row.
	 */
	boolean changed = false;	
	
	DbAdapter dbHelper;
	/**
	 * Taken from the "isNew" extra, default true; it picks insert or update in onPause and guards
	 * saveScenarioName.
	 */
	boolean isNew;
	
	/**
	 * Set only for an existing scenario, parsed from the "identifier" extra.
	 */
	int scenarioRowId;
	String profileName;	// Selected profile
	String label; 	// Scenario label
	String nextProfile = "";
	/**
	 * Stays -1 only until onCreate; a new scenario takes the current scenario count, so with 4
	 * scenarios it gets 4.
	 */
	int rowOrder = -1;
	boolean enabled = true;
	
	/**
	 * Selectors for countConditions; any value other than these two counts rules only.
	 */
	static int TYPE_BOTH = 0;
	static int TYPE_SCHEDULER = 1;
	
	/**
	 * Called when an activity you launched exits, giving you the requestCode
	 * you started it with, the resultCode it returned, and any additional data
	 * from it.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only openRuleEditor starts a child activity, with requestCode 0; a cancelled editor
		// leaves the rows as they are.
		if(resultCode ==  Activity.RESULT_OK) {
			switch(requestCode) {
				case 0: {
					refreshConditions();
					break;
				}
			
			}
		}
	}
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    if(prefs.getBoolean("orientationPref", false)) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    } else {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    
		
		// The theme has to be applied before setContentView so the inflated views pick it up.
		if(prefs.getString("themeColorPref", "0").equals("0")) {
			setTheme(R.style.CyanTheme);
		} else {
			setTheme(R.style.MagentaTheme);
		}
		
		setContentView(R.layout.scenario_setting_layout);
		
		// References to views present in every layout
		ruleEnableRow = (View) findViewById(R.id.rule_enable);
		profileRow = (View) findViewById(R.id.rule_profile);
		conditionRow = (View) findViewById(R.id.rule_condition);
		nameRow = (View) findViewById(R.id.rule_label);
		nextProfileRow = (View) findViewById(R.id.next_profile);
		
		conditionRows = new View[3];
		conditionRows[0] = (View) findViewById(R.id.rule_condition1);
		conditionRows[1] = (View) findViewById(R.id.rule_condition2);
		conditionRows[2] = (View) findViewById(R.id.rule_condition3);
		
		divider1 = (View) findViewById(R.id.condition_divider1);
		divider2 = (View) findViewById(R.id.condition_divider2);
		divider3 = (View) findViewById(R.id.condition_divider3);
		
		// Remove buttons: 1,2 and 3
		final ImageView minusIcon0 = (ImageView) conditionRows[0].findViewById(R.id.minus_icon);
		final ImageView minusIcon1 = (ImageView) conditionRows[1].findViewById(R.id.minus_icon);
		final ImageView minusIcon2 = (ImageView) conditionRows[2].findViewById(R.id.minus_icon);
		final ImageView iconImage = (ImageView) findViewById(R.id.icon_image);
			
		dbHelper = new DbAdapter(this);
		try {
			dbHelper.open();
		} catch (SQLException e) {
		}
			
		// Get incoming intents and type of incoming intent (adding scenario)	
		Intent intent = getIntent();
		// For a new scenario this extra is the profile name; for an existing one it is the
		// scenario row id as a decimal string, and parseInt below throws if it is not numeric.
		String profileName = intent.getStringExtra("identifier");
		isNew = intent.getBooleanExtra("isNew", true);
		label = intent.getStringExtra("name");
		
		if(isNew) {	
			this.profileName = profileName;
			nextProfile = getString(R.string.normal);
			// Counted before insertion, so the new scenario's order places it after the existing
			// rows.
			rowOrder = dbHelper.countRows("scenario");
		} else {
			scenarioRowId = Integer.parseInt(profileName);
			// Open db and set label to the string found in db
			Cursor scenario = dbHelper.getScenarioById(Integer.parseInt(profileName));
			
			if(scenario != null) {
				if(scenario.moveToFirst()) {
					rowOrder = scenario.getInt(scenario.getColumnIndex("row_order"));
					this.profileName = scenario.getString(scenario.getColumnIndex("profile"));
					// Any nonzero status counts as enabled.
					enabled = (scenario.getInt(scenario.getColumnIndex("status")) == 0) ? false : true;
					label = scenario.getString(scenario.getColumnIndex("scenario_label"));
					nextProfile = scenario.getString(scenario.getColumnIndex("next_profile"));
					// An empty next_profile is shown, and later saved by onPause, as the localized
					// "normal" string.
					if(nextProfile.equals(""))
						nextProfile = getString(R.string.normal);
					// A stored order of -1 falls back to the scenario's own row id.
					if(rowOrder == -1) rowOrder = scenarioRowId;
				}
				scenario.close();
			}	
		}
		
		setRowLabels();
		setCheckedState(ruleEnableRow, enabled);
		setSummaryText(profileRow, this.profileName);
		setSummaryText(nameRow, label);
		setSummaryText(nextProfileRow, nextProfile);
		
		// Must come after label is set, because every condition query keys on this.label.
		refreshConditions();
		
		Log.d(TAG, "after set list adapter");
	    
		iconImage.setOnClickListener(new ScenarioAddConditionClickListener(this));
		
		minusIcon0.setOnClickListener(new ScenarioFirstConditionRemoveListener(this));
		minusIcon1.setOnClickListener(new ScenarioSecondConditionRemoveListener(this));
		minusIcon2.setOnClickListener(new ScenarioThirdConditionRemoveListener(this));
		
		ruleEnableRow.setOnClickListener(new ScenarioStatusClickListener(this));
		profileRow.setOnClickListener(new ScenarioProfileClickListener(this));
		nameRow.setOnClickListener(new ScenarioNameClickListener(this));
		nextProfileRow.setOnClickListener(new ScenarioNextProfileClickListener(this));
		
		conditionRows[0].setOnClickListener(new ScenarioFirstConditionClickListener(this));		
		conditionRows[1].setOnClickListener(new ScenarioSecondConditionClickListener(this));
		conditionRows[2].setOnClickListener(new ScenarioThirdConditionClickListener(this));
		
		
		// Inflating with the action bar's themed context makes the custom done/discard view match
		// the bar's theme.
		final LayoutInflater inflater = (LayoutInflater)getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View customNav = inflater.inflate(R.layout.actionbar_custom_view_done_discard, null);

		customNav.findViewById(R.id.actionbar_done).setOnClickListener(new ScenarioSaveClickListener(this));
		customNav.findViewById(R.id.actionbar_discard).setOnClickListener(new ScenarioDiscardClickListener(this));
		final ActionBar actionBar = getSupportActionBar();
		// Show only the custom view (mask: home, title and custom)
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Ads are created only when the build is not the pro edition; onDestroy tears them down if
		// present.
		if(!BuildFlags.ProEdition) {
			initAdView();
		}

	}
	
	/**
	 * Called when activity is destroyed
	 */
	@Override
	protected void onDestroy() {
		
		ruleEnableRow = null;
		profileRow = null; 
		conditionRow = null;
		nameRow = null; 
		nextProfileRow = null;
		profileName = null;
		label = null;
	    nextProfile = null;
		
		// onPause has already run by this point, so any pending save happened while the database
		// was still open.
		if(dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		
		if(adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
	
			
		super.onDestroy();
	}
	
	/**
	 * Saves the scenario when it was changed.
	 */
	@Override 
	protected void onPause() {
		super.onPause();
		
		// Saving on pause covers every way of leaving the screen, not just the done button.
		if(changed) {
			if(isNew) {
				// Insert new scenario in db
				dbHelper.insertScenario(label, this.profileName, this.enabled, nextProfile, rowOrder);
			} else {
				// Update scenario info 
				dbHelper.updateScenario(scenarioRowId, label, this.profileName, enabled, nextProfile, rowOrder);
			}
		}
	}
	
	final void refreshConditions() {
		
		// The count alone decides how many rows show; three or more conditions show all three.
		int conditionCount = countConditions(TYPE_BOTH, this.label);
		
		if(conditionCount == 0) {
		
			conditionRows[0].setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			conditionRows[1].setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			conditionRows[2].setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			
		} else if(conditionCount == 1) {
			
			conditionRows[0].setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			conditionRows[1].setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			conditionRows[2].setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			
		} else if(conditionCount == 2) {
			
			conditionRows[0].setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			conditionRows[1].setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			conditionRows[2].setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			
		} else {
			
			conditionRows[0].setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			conditionRows[1].setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			conditionRows[2].setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
			
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Shared prefs for cell id
		SharedPreferences rulePrefs = getSharedPreferences("RULE_PREF", 0);
		
		String accuracy = rulePrefs.getString("accuracy", "");
		float fAccuracy = rulePrefs.getFloat("f_accuracy", 0.0F);
		boolean gpsEnable = rulePrefs.getBoolean("gpsEnable", false);
		boolean networkEnable = rulePrefs.getBoolean("networkEnable", false);
		// -1 means no cell row id is stored, and no id suffix is shown.
		long rowId = rulePrefs.getLong("cell_id", -1L); 
		
		// 24 hour time format
		boolean time = prefs.getBoolean("twentyFourHrPref", true);
		String id = "";
		String startTime;
		String endTime;
		
		boolean monday = false;
        boolean tuesday = false;
        boolean wednesday = false;
        boolean thursday = false;
        boolean friday = false;
        boolean saturday = false;
        boolean sunday = false;
        
		String repeatString;
		boolean not_logic = false;
		// Index of the next free condition row, shared by both loops so rules follow schedulers.
		int addInt = 0;
		 
		
		String endDate;
		String startDate2 = "";
		String[] repeatShortNamesArray = getResources().getStringArray(R.array.entries_repeat_short);
		String[] ruleListArray = getResources().getStringArray(R.array.ruleListArray);
		String rule = "";
		// Populate condition rows from the schedulers table
		Cursor c = dbHelper.getActiveRows("schedulers", "label", this.label);
		try {
			if(c != null) {
				if(c.moveToFirst()) {
					do {						
						id = String.valueOf(c.getInt(c.getColumnIndex("_id")));
						startTime = c.getString(c.getColumnIndex("start_time"));
						endTime = c.getString(c.getColumnIndex("end_time"));
						not_logic = (c.getInt(c.getColumnIndex("not_logic")) == 1) ? true : false;
						
						// An empty end time is replaced with "00:00" both for display and in the
						// database.
						if(endTime.equals("")) {
							endTime = "00:00";
							dbHelper.updateSchedulerField(c.getInt(c.getColumnIndex("_id")), "end_time", "00:00");
						}
						
						monday = (c.getInt(c.getColumnIndex("monday")) == 1) ? true : false; 
						tuesday = (c.getInt(c.getColumnIndex("tuesday")) == 1) ? true : false;
						wednesday = (c.getInt(c.getColumnIndex("wednesday")) == 1) ? true : false;
						thursday = (c.getInt(c.getColumnIndex("thursday")) == 1) ? true : false;
						friday = (c.getInt(c.getColumnIndex("friday")) == 1) ? true : false;
						saturday = (c.getInt(c.getColumnIndex("saturday")) == 1) ? true : false;
						sunday = (c.getInt(c.getColumnIndex("sunday")) == 1) ? true : false;
						
						// With no day flags set, the row shows the no-repeat text instead of a day
						// list.
						if(!(monday || tuesday || wednesday || thursday || friday || saturday || sunday)) {
							repeatString = getString(R.string.no_repeat);
						} else {
							repeatString = SchedulerSettings.joinDays(repeatShortNamesArray, 
									monday, tuesday, wednesday, thursday, 
									friday, saturday, sunday);
						}
						
						// startTime is reused from here on to hold the text shown in the row.
						startTime = ProfileUtils.formatRange(startTime, endTime, time);
						
						// An "x " prefix marks a condition whose not_logic flag is 1.
						if(not_logic) {
							startTime = "x " + startTime;
						}
						
						// Scheduler rows carry rule type "0", which openRuleEditor routes to
						// SchedulerSettings.
						fillRow(conditionRows[addInt], id, startTime, repeatString, String.valueOf(0));
						++addInt;
					} while(c.moveToNext());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
				c = null;
			}
		}
        
        int ruleInt;
	
		Cursor d = dbHelper.getActiveRows("rules", "label", this.label);
		try {
			if(d != null) {
				if(d.moveToFirst()) {
					do {
						id = String.valueOf(d.getInt(d.getColumnIndex("_id")));
						startTime = d.getString(d.getColumnIndex("rule_condition1"));
						endTime = d.getString(d.getColumnIndex("rule_condition2"));
						ruleInt = d.getInt(d.getColumnIndex("rule_type"));
						not_logic = (d.getInt(d.getColumnIndex("not_logic")) == 1) ? true : false;
						// rule_type is used directly as an index into ruleListArray for the row
						// title.
						rule = ruleListArray[ruleInt];		
						// Location rules: a value containing "." or "location_coordinate" is shown
						// as coordinates, anything else as cell data.
						if(ruleInt == 8) {
							Log.d("DEBUG", "CONDITION:" + startTime);
							if(startTime.contains(".") || startTime.contains("location_coordinate")) {
								
								int startLocationAt = 0;
								// Everything up to the first colon is dropped, e.g.
								// "location_coordinate:12.5,3.25" becomes "12.5,3.25".
								if(startTime.contains(":")) {
									startLocationAt = startTime.indexOf(":") + 1;
								}
								
								startTime = startTime.substring(startLocationAt);
								
								/* Coordinates */
								double latitude = 0;
								double longitude = 0;
								try {
									// A missing comma, or one at position 0, leaves both values at
									// 0; a parse error is logged and also leaves 0.
									int commaLocation = startTime.indexOf(",");
									if(commaLocation > 0) {
										latitude = Double.parseDouble(startTime.substring(0, commaLocation));
										longitude = Double.parseDouble(startTime.substring(commaLocation + 1, startTime.length()));
									}
								} catch(Exception e) { e.printStackTrace(); }
								DecimalFormat fmt = new DecimalFormat("0.0000");
								// Four decimal places, so 12.5 and 3.25 give "12.5000,3.2500".
								startTime = fmt.format(latitude) + "," + fmt.format(longitude);
								/* Radius */
								if(!endTime.equals("")) {
									endTime += "km";
								}
								
								// Radius and accuracy are added only when an accuracy string is
								// stored; this branch overwrites the method-level accuracy, so
								// later rows see the new value.
								if(!accuracy.equals("")) {
									if(gpsEnable) {
										// The GPS threshold pref value is used as an index into
										// BuildFlags.volumeSteps; 0 gives 100.0 instead.
										int gpsThresholdValue = Integer.parseInt(prefs.getString("gpsThresholdPref", "0"));
										if(gpsThresholdValue == 0) {
											accuracy = String.valueOf(100.0F);
										} else {
											accuracy = String.valueOf(BuildFlags.volumeSteps[gpsThresholdValue]);
										}
									}
									else if(networkEnable) {
										// Network accuracy is clamped to 150..1200, e.g. 2000
										// shows "1200.0" and 80 shows "150.0"; values in range
										// keep the stored accuracy string.
										if(fAccuracy > 1200.0F) {
											accuracy = String.valueOf(1200.0F);
										} else if (fAccuracy < 150.0F) {
											accuracy = String.valueOf(150.0F);
										}
									}
									startTime += " | " + endTime;
									startTime += " (" + accuracy + "m)";
								}
								
								
							} else { 
								
								if(!startTime.equals("")) {
									int startCellAt = 0;
									if(startTime.contains(":")) {
										startCellAt = startTime.indexOf(":") + 1;
									}
									
									// Cell data after the first colon goes to
									// ProfileUtils.joinFirstParts with "|" and 3, then the stored
									// cell row id is added in parentheses.
									startTime = ProfileUtils.joinFirstParts(startTime.substring(startCellAt), "|", 3);
									
									if(rowId != -1)
										startTime += " (" + String.valueOf(rowId) + ")";
								}
							}
							
							
						} else if(ruleInt == 5) {
							
							// Both name and condition are used
							if(startTime.equals("")) {
								startTime = getString(R.string.any_event);
							} 
							
							if(endTime.equals("")) {
								startTime = "'" + startTime + "'";
							} else {
								
								startDate2 = "";
								endDate = "";
								// endTime holds "startMillis,endMillis"; a parse failure is caught
								// by the catch below, which stops filling the remaining rule rows.
								int commaLocation = endTime.indexOf(",");
								if(commaLocation > 0) {
									long startDateLong = Long.parseLong(endTime.substring(0, commaLocation));
									long endDateLong = Long.parseLong(endTime.substring(commaLocation + 1, endTime.length()));
									Calendar startCalendar = Calendar.getInstance();
									Calendar endCalendar = Calendar.getInstance();
									startCalendar.setTimeInMillis(startDateLong);
									endCalendar.setTimeInMillis(endDateLong);
									// Start / end time formatting
									endDate = ProfileUtils.formatDateRange(startCalendar.getTime(), endCalendar.getTime(), time);
									
									// Only the start day is shown here, in the medium date style,
									// after the formatted range.
									startDate2 = DateFormat.getDateInstance(DateFormat.MEDIUM).format(startCalendar.getTime());
								}
								
								// The result reads as "'name' | range | start date"; with no comma
								// both date parts stay empty.
								startTime = "'" + startTime + "'" + " | " + endDate + " | " + startDate2;
							}
						} else if(ruleInt == 7) {// wifi
							// Wi-Fi values "*_ANY_*" and "*_ON_*" are sentinels; any other value
							// is shown as a network name.
							if(startTime.equals("*_ANY_*")) {
								startTime = getString(R.string.any_wifi);
							} else 
								if(startTime.equals("*_ON_*")){
								startTime = getString(R.string.state_on);
							} else {	
								startTime = getString(R.string.wifi_condition_connected_to) + " " + startTime;
							}
						} else if(ruleInt == 6) { // bluetooth
							if(startTime.equals("*_ANY_*")) {
								startTime = getString(R.string.any_bluetooth);
							} else if(startTime.equals("*_ON_*")){
								startTime = getString(R.string.state_on);
							} else {
								startTime = getString(R.string.bluetooth_condition_connected_to) + " " + "'" + startTime + "'";
							}
						} else if(ruleInt == 10) {
							// Any value other than "flat_up" is shown as flat down.
							if(startTime.equals("flat_up")) {
								startTime = getString(R.string.orientation_flat_up);
							} else {
								startTime = getString(R.string.orientation_flat_down);
							}
						} else if(ruleInt == 12) {
							// Only "1" means screen on; every other value is shown as off.
							if(startTime.equals("1")) {
								startTime = getString(R.string.screen_on);
							} else {
								startTime = getString(R.string.screen_off);
							}
						} else if(ruleInt == 11) {
							// Both columns hold array indexes, e.g. "2" and "0" select
							// onForName[2] and repeatForName[0].
							String[] onForName = getResources().getStringArray(R.array.on_for_name);
							String[] repeatForName = getResources().getStringArray(R.array.repeat_every_name);
							int onForId = Integer.parseInt(startTime);
							int repeatForId = Integer.parseInt(endTime);
							startTime = getString(R.string.on_for) + " " + onForName[onForId] + " | " +
										getString(R.string.repeat_every) + " " + repeatForName[repeatForId];
						}
						
						if(not_logic) {
							startTime = "x " + startTime;
						}
						
						// Rule rows use the rule type name as their title and carry ruleInt, which
						// openRuleEditor reads back.
						fillRow(conditionRows[addInt], id, rule, startTime, String.valueOf(ruleInt));
						++addInt;
						
					} while(d.moveToNext());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(d != null) {
				d.close();
				d = null;
			}
		}
	
	}
	

	/**
	 * Both counts are always queried; with 2 active schedulers and 1 active rule, TYPE_BOTH gives
	 * 3, TYPE_SCHEDULER 2 and any other type 1.
	 */
	int countConditions(int type, String label) {
		int total = 0;
		total += dbHelper.countActiveWhere("schedulers", "label", label);
		int count = dbHelper.countActiveWhere("rules", "label", label);
		if(type == TYPE_BOTH) {
			total += count;
			return total;
		} else if(type == TYPE_SCHEDULER) {
			return total;
		}
		return count;
	}
	
	
	/**
	 * Rename rules with intended label.
	 */
	void renameRules(String label) {
		// Rows are found by the current field label, so this has to run before this.label takes
		// the new name.
		Cursor cursor = dbHelper.getRowsByColumn("rules", "label", this.label);
		
		if(cursor != null) {
			int ruleId;
			if(cursor.moveToFirst()) {
				do {
					ruleId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
					dbHelper.updateStringField("rules", ruleId, "label", label);
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	/**
	 * Rename schedulers with intended label.
	 */
	void renameSchedulers(String label) {
		// Like renameRules, this depends on this.label still holding the old name.
		Cursor cursor = dbHelper.getRowsByColumn("schedulers", "label", this.label);
		
		if(cursor != null) {
			int schedulerId;
			if(cursor.moveToFirst()) {
				do {
					schedulerId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
					dbHelper.updateStringField("schedulers", schedulerId, "label", label);
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
	}	
	
	
	/**
	 * An existing scenario takes its new label at once: checkRules finds a scenario's conditions by
	 * label, and they are renamed right after this.
	 */
	final void saveScenarioName(String name) {
		// A new scenario has no row yet; its label reaches the database through the insert in
		// onPause.
		if (!isNew) {
			dbHelper.updateScenarioField(scenarioRowId, "scenario_label", name);
		}
	}
	
	/**
	 * Check whether a rule with the specified type exists.
	 */
	boolean hasRuleType(int type, String label) {
		
		// True when at least one active rule with this label has the given rule_type.
		return dbHelper.countActiveMatching("rules", "label", label, "rule_type", type) > 0;
		
	}
	
	void openRuleEditor(View row) {
		
		// These hidden text views were filled by fillRow with the row id and rule type.
		TextView idRow = (TextView)row.findViewById(R.id.text_id);
		TextView idRuleType = (TextView)row.findViewById(R.id.text_ruletype_id);
	
		int ruleTypeId = Integer.parseInt((String)idRuleType.getText());
		
		Intent intent;
		
		// Scheduler rows carry type 0 and open SchedulerSettings; any positive type opens
		// RuleSettings.
		if(ruleTypeId > 0) {
			intent = new Intent(this, RuleSettings.class);
		} else {
			intent = new Intent(this, SchedulerSettings.class);
		}
		
		intent.putExtra("identifier", idRow.getText());
		intent.putExtra("rule_type", ruleTypeId);
		intent.putExtra("isNew", false);
		// The current label is the key that refreshConditions uses to find this scenario's
		// conditions.
		intent.putExtra("name", label);
		// requestCode 0 is the one handled in onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	
	/*
	 * Fill a condition row with its values
	 */
	public void fillRow(View genericRow, String idNew, String text1New, String text2New, 
			String rule_type) {
		
		// Each condition row has four text views; the id and rule type views are read back by
		// openRuleEditor.
		TextView idRow = (TextView) genericRow.findViewById(R.id.text_id);
		TextView idText = (TextView) genericRow.findViewById(R.id.text_type);
		TextView textCondition = (TextView) genericRow.findViewById(R.id.text_condition);
		TextView idRuleType = (TextView) genericRow.findViewById(R.id.text_ruletype_id);
		
		idRow.setText(idNew);
		idText.setText(text1New);
		textCondition.setText(text2New);
		idRuleType.setText(rule_type);
    	
	}
	
	final void showProfileDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String[] items = dbHelper.getColumnValues("profiles", "name");
		
		int selected = 0;
		int length = items.length;
		
		// Finds the index of the current profile; if no name matches, selected ends at
		// items.length.
		for ( ; selected < length; ++selected) {
			if (items[selected].equals(profileName)) break;
		}
		
	    builder.setSingleChoiceItems(items, selected, new ScenarioProfileChoiceListener(this, items));
	
		builder.setTitle(getString(R.string.profile));
		builder.setPositiveButton(R.string.ok, new ScenarioProfileConfirmListener(this));
		
		builder.setNegativeButton(R.string.cancel, new ScenarioProfileCancelListener(this));
		
		builder.show();	
	}
	
	final void showNameDialog() {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		// Labels are limited to 32 characters.
		InputFilter nameFilter = new InputFilter.LengthFilter(32);
		EditText input = new EditText(this);
		input.setText(this.label);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = nameFilter;
		input.setFilters(FilterArray);
		// Puts the cursor at the end of the text; label must be non-null here.
		input.setSelection(this.label.length());
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		
		alert.setTitle(getString(R.string.rule_name));
		
		alert.setView(input);
		
		alert.setPositiveButton(R.string.ok, new ScenarioNameInputListener(this, input));
		
		alert.setNegativeButton(R.string.cancel, new ScenarioNameCancelListener(this));
		
		alert.show();
	}
	
	final void showPreviousProfileDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String[] items = {getString(R.string.last_manual_trigger), getString(R.string.previous_profile)};
		// The two fixed choices are handed to getProfileNames, and the array it returns is the
		// list shown.
		items = dbHelper.getProfileNames(items);
		
		int selected = 0;
		int length = items.length;
		
		for (; selected < length; selected++) {
			
			// Matched against nextProfile, which holds the localized "normal" string when none was
			// stored.
			if (items[selected].equals(this.nextProfile)) {
				break;
			}
		
		}
		
	    builder.setSingleChoiceItems(items, selected, new ScenarioNextProfileChoiceListener(this, items));
	
		builder.setTitle(getString(R.string.profile));
		builder.setPositiveButton(R.string.ok, new ScenarioNextProfileConfirmListener(this));
		
		builder.setNegativeButton(R.string.cancel, new ScenarioNextProfileCancelListener(this));
		
		builder.show();	
	}
	
	final void showRuleTypeDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String[] ruleListArray = getResources().getStringArray(R.array.ruleListArray);
		
		ItemListAdapter ruleGroupListAdapter;
		ArrayList<RuleItem> ruleList;

		final int length = ruleListArray.length;
		
		ruleList = new ArrayList<RuleItem>();
		
		// One entry per rule type with icon i; colours cycle through the palette, so with 5
		// colours item 7 gets colour 2.
		for(int i = 0; i < length; i++) {
			ruleList.add(new RuleItem(0, BuildFlags.ruleIcons[i], 
					BuildFlags.colorPaletteAlt[i % BuildFlags.colorPaletteAlt.length],
					null, ruleListArray[i], "", "", i, R.drawable.transparent));
		}
		
		ruleGroupListAdapter = new ItemListAdapter(this, R.layout.listview_item_row, ruleList, Color.parseColor("#000000"));
	
		builder.setTitle(R.string.rule_condition);
		// -1 leaves no item pre-checked.
		builder.setSingleChoiceItems(ruleGroupListAdapter, -1, new ScenarioAddRuleDialogListener(this));
		
		builder.show();	
		
	}

	private void setRowLabels() {
		
		setTitleResource(ruleEnableRow, R.string.rule_enable);
		setTitleResource(profileRow, R.string.profile);
		setTitleResource(conditionRow, R.string.rule_conditions);
		setTitleResource(nameRow, R.string.rule_name);
		setTitleResource(nextProfileRow, R.string.rule_next_profile);
	}
	
	private void initAdView() {
		// Create the adView.
		adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	    // Add the adView to it.
	    LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
	    layout.addView(adView);
	    // Initiate a generic request to load it with an ad.
	    adView.loadAd(new AdRequest());
	}
	 
}
