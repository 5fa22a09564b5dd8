/*
 * Shows the list of profile-switching rules stored in the database and lets the user add, edit,
 * toggle, delete and reorder them. reloadRuleList rebuilds the shared ruleList of maps from the
 * scenario table, and the SimpleAdapter, with this class as its ViewBinder, draws each map as one
 * row. Changes made here, or returned from the settings and rearrange screens, go through
 * ProfileUpdater, which each caller fetches, uses and then resets, and they may bind or unbind
 * PSService. The database is opened in onCreate and closed in onDestroy, and the methods that read
 * rules rely on it in between.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.zennolin.ProfileSchedulerPlus.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows carry a Bitmap for the toggle icon and an Integer for the profile color, which need custom
 * binding, so the activity serves as the adapter's ViewBinder in setViewValue.
 */
public class ScenarioActivity extends android.support.v7.app.ActionBarActivity implements SimpleAdapter.ViewBinder {

	/**
	 * Backing list handed to ruleAdapter; reloadRuleList clears and refills this same object, so
	 * the reference must not be replaced while the adapter holds it.
	 */
	private ArrayList ruleList;
	DbAdapter ruleDatabase;
	private ListView listView;
	public static boolean scenarioVisible = false;
	SimpleAdapter ruleAdapter;

	PSService boundService;
	/**
	 * Set by bindRuleService and cleared by unbindRuleService, so unbinding happens only after a
	 * bind.
	 */
	private boolean serviceBound = false;
	private ServiceConnection serviceConnection = new ServiceConnectionListener(this);
	
	android.support.v7.view.ActionMode actionMode;
	String selectedRuleId;
	String selectedRuleLabel;
	
	private com.google.ads.AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set theme - cyan or magenta
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(this);
		
		// setTheme has to run before setContentView inflates the layout; a missing preference
		// reads as "0" and gives the cyan theme, and any other stored value gives magenta.
		if (appSettings.getString("themeColorPref", "0").equals("0")) {
			setTheme(R.style.CyanTheme);
		} else {
			setTheme(R.style.MagentaTheme);
		}
		
		setContentView(R.layout.scenario_listview);

		forceOverflowMenuButton();

		//set up action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.rule);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		//Open up the database
		ruleList = new ArrayList();
		ruleDatabase = new DbAdapter(this);
		try {
			ruleDatabase.open();
		} catch (SQLException e) {
		}

		listView = (ListView) findViewById(android.R.id.list);

		// Each map key is copied into the view at the same position in the id array, e.g.
		// "status_icon" goes to rule_toggle_icon and "profile_color" to rule_profile_color.
		ruleAdapter = new SimpleAdapter(this, 
				ruleList, 
				R.layout.scenario_crowview, 
				new String[] {
						"profile", 
						"rule_condition1",
						"rule_id",
						"status_icon",
						"profile_color",
						"rule_label" }, 
						new int[] {
						R.id.text_profile, 
						R.id.text_condition,
						R.id.text_id,
						R.id.rule_toggle_icon,
						R.id.rule_profile_color,
						R.id.text_label});
		
		// The binder is set before the adapter is attached, so even the first rows get the custom
		// image binding.
		ruleAdapter.setViewBinder(this);
		
		listView.setAdapter(ruleAdapter);
		reloadRuleList();

		//Set up the Context menu, item click listeners
		listView.setOnItemLongClickListener(new RuleItemLongClickListener(this));

		listView.setOnItemClickListener(new RuleItemClickListener(this));

		//View for Ad
		if(!BuildFlags.ProEdition) {
			initAdView();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.scenario_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including unknown ones, returns true and so is marked handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_add:
			showAddRuleDialog();
			break;
		case R.id.action_rearrange:
			// Request code 2 matches case 2 in onActivityResult; 3 is passed to the rearrange
			// screen as "itemType".
			openRearrange(2, 3);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences activeProfile = this.getSharedPreferences("ACTIVE_PROFILE", 
				Context.MODE_PRIVATE);
		// A missing "refresh_rule" reads as true, so the first resume reloads even though onCreate
		// already did. Setting BuildFlags.DebugMode forces one more reload and is then reset. The
		// flag is cleared before reloading, so a nested resume will not reload a second time.
		if (activeProfile.getBoolean("refresh_rule", true) ||
				BuildFlags.DebugMode) {
			SharedPreferences.Editor prefEditor = activeProfile.edit();
			prefEditor.putBoolean("refresh_rule", false);
			prefEditor.commit();
			BuildFlags.DebugMode = false;
			reloadRuleList();
		}
	}

	@Override
	protected void onDestroy() {
		// The service is unbound first, while the connection object is still valid, before the
		// list and database are dropped.
		unbindRuleService();
		if (ruleList != null) {
			ruleList.clear();
			ruleList = null;
		}
		if (ruleDatabase != null) {
			ruleDatabase.close();
			ruleDatabase = null;
		}
		//close and break down the ad view
		if(adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
		
		super.onDestroy();
	}

	/**
	 * Update background service after adding or updating rule.
	 * 
	 * @param ruleId the rule unique id
	 * @param ruleLabel the rule label
	 */
	private void updateBackgroundService(int ruleId, String ruleLabel) {
		// The option returned by evaluateScenarios is combined with enableBgServicePref: with the
		// preference off, any nonzero option opens a non-cancelable prompt handled by
		// EnableServiceListener or BgServiceDeclineListener; with it on, 2 binds the service and
		// any other value, 0 included, unbinds it.
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(this);
		ProfileUpdater profileUpdater = ProfileUpdater.getInstance(this);
		int serviceOption =	profileUpdater.evaluateScenarios();

		boolean enableUpdaterService = appSettings.getBoolean("enableBgServicePref", false);
		//prompt user to enable background service
		if (!enableUpdaterService && serviceOption != 0) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getString(R.string.bg_service));
			alertDialogBuilder
			.setMessage(getString(R.string.require_bg_service))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok),
					new EnableServiceListener(this, appSettings))
					.setNegativeButton(getString(R.string.cancel),
							new BgServiceDeclineListener(this, ruleId));

			alertDialogBuilder.show();
		}
		//start or invoke update service
		if (enableUpdaterService && serviceOption == 2) {
			//Already running, tell it to reevaluate scenario
			bindRuleService();
			Log.d("ScenarioActivity", "call doBindService()");
		} else if (enableUpdaterService && serviceOption != 2) {
			//Stop the service
			unbindRuleService();
			Log.d("ScenarioActivity", "call doUnbindService()");
		}
	}

	/**
	 * Ask the user to confirm deleting a rule.
	 * 
	 * @param ruleLabel the rule label
	 * @param ruleId the rule unique id
	 */
	void confirmDeleteRule(String ruleLabel, String ruleId) {
		// A non-numeric id throws NumberFormatException here, before any dialog appears.
		int id = Integer.parseInt(ruleId);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.delete_rule_dialog_title));
		alertDialogBuilder
		.setMessage(getString(R.string.confirm_delete_rule_msg))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.ok),
				new RuleDeletionListener(this, id, ruleLabel))
				.setNegativeButton(getString(R.string.cancel),
						new DeleteRuleCancelListener(this));
		// The row is removed by RuleDeletionListener, which gets the numeric id and the label.
		alertDialogBuilder.show();
	}

	/**
	 * Open the settings screen of a rule.
	 * 
	 * @param name the rule name
	 * @param identifier the rule unique id, or for a new rule the profile it switches to
	 * @param isNew whether the rule is being created
	 */
	void openRuleSettings(String name, String identifier, boolean isNew) {
		// Request code 1 is handled by case 1 in onActivityResult once the settings screen
		// returns.
		Intent settings = new Intent(this, ScenarioSettings.class);
		settings.putExtra("name", name);
		settings.putExtra("identifier", identifier);
		settings.putExtra("isNew", isNew);
		startActivityForResult(settings, 1);
	}

	/**
	 * Activate or deactivate specific rule.
	 * 
	 * @param ruleId the rule unique id
	 */
	final void activateRule(String ruleId) {
		//Update status of the selected rule
		int id = Integer.parseInt(ruleId);
		// Stays empty when no row matches the id, and then no status is changed.
		String ruleLabel = "";
		Cursor singleRule = ruleDatabase.getScenarioById(id);
		if (singleRule != null) {
			if (singleRule.moveToFirst()) {
				ruleLabel = singleRule.getString(singleRule.getColumnIndex("scenario_label"));
				int status = singleRule.getInt(singleRule.getColumnIndex("status"));
				// Only status 0 turns the rule on; any other stored value turns it off.
				if(status == 0) {
					//flip status to on, also ensure background service is running if available
					ruleDatabase.updateScenarioStatus(id, true);
					updateBackgroundService(id, ruleLabel);
					SharedPreferences activeProfile = getSharedPreferences("ACTIVE_PROFILE", 0);
					SharedPreferences.Editor prefEditor = activeProfile.edit();
					// cancel_scheduler is cleared before the periodic timer is scheduled for the
					// newly enabled rule.
					prefEditor.putBoolean("cancel_scheduler", false);
					prefEditor.commit();
					scheduleRuleTimer(ruleLabel);
				} else {
					//flip status to off
					ruleDatabase.updateScenarioStatus(id, false);
				}
			}
			singleRule.close();
		}
		// After either toggle direction the updater refreshes calendar and location state and
		// rechecks rules, in the same order as onActivityResult case 1, then resetInstance drops
		// the instance.
		ProfileUpdater profileUpdater = ProfileUpdater.getInstance(getApplicationContext());
		profileUpdater.refreshCalendarRules();
		profileUpdater.updateLocationType();
		profileUpdater.scheduleLocationAlarm("com.zennolin.action.LOCATION_UPDATE", 5000);
		profileUpdater.setManualTrigger(false);
		profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false);
		profileUpdater.resetInstance();
		// Reloads so the row's toggle icon shows the new status.
		reloadRuleList();
	}
	
	/**
	 * Schedule or re-schedule next trigger of a periodic rule.
	 * 
	 * @param ruleLabel the rule label to calculate next trigger on
	 */
	private void scheduleRuleTimer(String ruleLabel) {
		// Only the first rule of type 11 with this label is used.
		Cursor ruleTimerCursor = ruleDatabase.getRulesByTypeAndLabel(11, ruleLabel);
		Calendar calendar = Calendar.getInstance();
		if (ruleTimerCursor != null) {
			try {
				if(ruleTimerCursor.moveToFirst()) {
					int ruleId = ruleTimerCursor.getInt(ruleTimerCursor.getColumnIndex("_id"));
					int trigger = Integer.parseInt(ruleTimerCursor.getString(ruleTimerCursor.getColumnIndex("rule_condition2")));
					// Minutes, seconds and milliseconds are zeroed first, so each offset starts at
					// the top of the current hour: at 14:47, trigger 2 gives 15:00, trigger 5
					// gives 02:00 the next day, and trigger 6 gives 00:00 the next day.
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					if (trigger == 0) {
						calendar.add(Calendar.MINUTE, 15);
					} else if (trigger == 1) {
						calendar.add(Calendar.MINUTE, 30);
					} else if (trigger == 2) {
						calendar.add(Calendar.HOUR_OF_DAY, 1);
					} else if (trigger == 3) {
						calendar.add(Calendar.HOUR_OF_DAY, 2);
					} else if (trigger == 4) {
						calendar.add(Calendar.HOUR_OF_DAY, 6);
					} else if (trigger == 5) {
						calendar.add(Calendar.HOUR_OF_DAY, 12);
					} else if (trigger == 6) {
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.add(Calendar.DAY_OF_YEAR, 1);
					} else if (trigger == 7) {
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						// Trigger 7 moves to midnight on the first day of the current week, then
						// one week forward; trigger 8 goes two weeks forward. A value outside 0 to
						// 8 leaves the top of the current hour.
						calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
						calendar.add(Calendar.WEEK_OF_YEAR, 1);
					} else if (trigger == 8) {
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
						calendar.add(Calendar.WEEK_OF_YEAR, 2);
					}
					// The next trigger is stored in rule_condition3 as epoch milliseconds in
					// string form.
					ruleDatabase.updateRuleField(ruleId, "rule_condition3", String.valueOf(calendar.getTimeInMillis()));
				}
			} catch(Exception e) {
			} finally {
				ruleTimerCursor.close();
			}
		}
		// When the cursor is null or empty, or the trigger does not parse, the calendar still
		// holds the moment of the call, and the periodic alarm is still scheduled for that time.
		ProfileUpdater profileUpdater = ProfileUpdater.getInstance(getApplicationContext());
		profileUpdater.schedulePeriodicAlarm("com.zennolin.action.PERIODIC_TIMER",
				calendar.getTimeInMillis());
		profileUpdater.resetInstance();
	}

	/**
	 * Open rearrange view.
	 * @param requestCode the request code for the result
	 * @param code the type of items to rearrange
	 */
	protected void openRearrange(int requestCode, int code) {
		// With no rules, a toast is shown and the rearrange screen is not opened.
		int rowCount = ruleDatabase.countRows("scenario");
		if (rowCount == 0) {
			String errorMsg = getString(R.string.nothing_rearrange);
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent rearrange = new Intent(this, RearrangeActivity.class);
		rearrange.putExtra("itemType", code);
		startActivityForResult(rearrange, requestCode);
	}

	/**
	 * Summarize the condition and exit logic settings.
	 * 
	 * @param ruleLabel rule label
	 * @return summary string
	 */
	private String buildRuleSummary(String ruleLabel) {
		// Builds text such as "x Scheduler | A | x B": "Scheduler" appears once if any schedulers
		// row has this label, and then each rules row adds its name, taken from ruleListArray by
		// rule_type, with "x " when not_logic is 1.
		String condition = "";

		//retrieve the rule list
		String[] tempList = getResources().getStringArray(R.array.ruleListArray);

		// Rows in the schedulers table are counted apart from the rules table and add a single
		// entry however many there are.
		int ruleCount = ruleDatabase.countWhereEquals("schedulers", "label", ruleLabel);

		boolean isNot = ruleDatabase.isNotLogic("schedulers", "label", ruleLabel);
		
		if (ruleCount > 0) {
			if (isNot) {
				condition += "x ";
			}
			condition += getString(R.string.scheduler);
		}

		//iterate condition
		Cursor singleRule = ruleDatabase.getRowsByColumn("rules", 
				"label", ruleLabel);

		if (singleRule != null) {
			if (singleRule.moveToFirst()) {
				do {
					int ruleType = singleRule.getInt(
							singleRule.getColumnIndex("rule_type"));
					int logic = singleRule.getInt(
							singleRule.getColumnIndex("not_logic"));
					isNot = false;
					if (logic == 1) {
						isNot = true;
					}
					// The separator is added only when text already exists, so the summary never
					// starts with " | ".
					if (!condition.equals("")) {
						condition += " | ";
					}
					if (isNot) {
						condition += "x ";
					}
					// rule_type is used directly as an index, so it has to fall within the bounds
					// of ruleListArray.
					condition += tempList[ruleType];
				} while (singleRule.moveToNext());
			}
			singleRule.close();
		}
		return condition;
	}
	
	/**
	 * Force the overflow menu button even on devices with a hardware menu key.
	 */
	private void forceOverflowMenuButton() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// The field is changed through reflection; if it is absent or cannot be set, the
			// exception is printed and the device keeps its normal menu key behaviour.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Appends a banner to main_layout and requests its first ad.
	 */
	private void initAdView() {
		//View for Ad
		adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "YOUR_AD_UNIT_ID");
		((LinearLayout)findViewById(R.id.main_layout)).addView(adView);
		adView.loadAd(new AdRequest());
	}

	@SuppressWarnings( { "rawtypes", "unchecked" } )
	/**
	 * Reload rule list
	 */
	final void reloadRuleList() {
		//Open up the database and get them rules
		Cursor rulesCursor = ruleDatabase.getAllRows("scenario", true);
		// The same list object is cleared and refilled, so the adapter sees the new rows after
		// notifyDataSetChanged.
		ruleList.clear();
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences activeProfile = this.getSharedPreferences("ACTIVE_PROFILE", 
				Context.MODE_PRIVATE);
		int scenarioId = activeProfile.getInt("scenarioId", -1);
		String activeProfileName = activeProfile.getString("name", "");
		if (rulesCursor != null) {
			if (rulesCursor.moveToFirst()) {
				do {
					Map<String, Object> item = new HashMap<String, Object>();
					
					String id = String.valueOf(rulesCursor.getInt(
							rulesCursor.getColumnIndex("_id")));
					
					String profile = rulesCursor.getString(
							rulesCursor.getColumnIndex("profile"));
					
					String label = rulesCursor.getString(
							rulesCursor.getColumnIndex("scenario_label"));
					
					String nextProfile = rulesCursor.getString(
							rulesCursor.getColumnIndex("next_profile"));
					
					int status = rulesCursor.getInt(
							rulesCursor.getColumnIndex("status"));
					
					// An empty next_profile is replaced with the "normal" string and written back,
					// so later loads read the stored value.
					if (nextProfile.equals("")) {
						//Default is "No Change"
						nextProfile = getString(R.string.normal);
						ruleDatabase.updateScenarioField(rulesCursor.getInt(
								rulesCursor.getColumnIndex("_id")), 
								"next_profile", 
								nextProfile);
					}
					
					// For the last-manual-trigger choice, the remembered manual profile is shown
					// in parentheses, e.g. "Work | (Home)", or nothing when none is stored;
					// previous_profile works the same way with prevProfile.
					if (nextProfile.equals(getString(R.string.last_manual_trigger))) {
						SharedPreferences profileStatus = getSharedPreferences("ACTIVE_PROFILE", 0);
						String manualProfile = profileStatus.getString("manual_profile", "");
						if (!manualProfile.equals("")) {
							nextProfile = " | (" + manualProfile +")";
						} else {
							nextProfile = "";
						}
					} else if (nextProfile.equals(getString(R.string.previous_profile))) {
						SharedPreferences prevProfile = getSharedPreferences("ACTIVE_PROFILE", 0);
						String profileName = prevProfile.getString("prevProfile", "");
						if (!profileName.equals("")) {
							nextProfile = " | (" + profileName + ")";
						} else {
							nextProfile = "";
						}
					} else {
						// Any other target is shown after a separator, e.g. profile "Work" with
						// target "Home" becomes "Work | Home".
						nextProfile = " | " + nextProfile;
					}
					
					String condition = buildRuleSummary(label);
					
					// Used when the profile has no row in the database.
					int profileColor = BuildFlags.colorPalette[0];
					
					Cursor profileCursor = ruleDatabase.getProfileByName(profile);
					if (profileCursor != null) {
						if (profileCursor.moveToFirst()) {
							profileColor = profileCursor.getInt(profileCursor.getColumnIndex("color"));
							if(profileColor == -1) {
								// A stored color of -1 picks a palette color by profile id: with
								// id 7 and a five-entry palette, 7 % 5 = 2 selects the third
								// color.
								int colorIdx = profileCursor.getInt(profileCursor.getColumnIndex("_id")) % (BuildFlags.colorPalette.length);
								profileColor = BuildFlags.colorPalette[colorIdx];								
							}
						}
						profileCursor.close();
					}
					
					// Icons take precedence in this order: off by default; on only if the rule is
					// active, its id matches scenarioId and its profile matches the active profile
					// name; standby if it is active but either of those fails; disabled whenever
					// enableRulePref is false.
					int ruleIcon = R.drawable.ic_rule_toggle_dark_off; 
					Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), ruleIcon);
				
					if (scenarioId == rulesCursor.getInt(
							rulesCursor.getColumnIndex("_id"))
							&& status == 1) {
						//current active rules icon is into blue
						ruleIcon = R.drawable.ic_rule_toggle_dark_on;
						iconBitmap = BitmapFactory.decodeResource(getResources(), ruleIcon);
					} else if (status == 1) {
						//turn on but standby
						ruleIcon = R.drawable.ic_rule_toggle_dark_standby;
						iconBitmap = BitmapFactory.decodeResource(getResources(), ruleIcon);
					} 
					if (!activeProfileName.equals(profile)
							&& status == 1) {
						//turn on but standby
						ruleIcon = R.drawable.ic_rule_toggle_dark_standby;
						iconBitmap = BitmapFactory.decodeResource(getResources(), ruleIcon);
					}
					if (!appSettings.getBoolean("enableRulePref", true)) {
						//rules were disabled
						ruleIcon = R.drawable.ic_rule_toggle_dark_disabled;
						iconBitmap = BitmapFactory.decodeResource(getResources(), ruleIcon);						
					}
					item.put("rule_id", id);
					item.put("profile", profile + nextProfile);
					item.put("rule_label", label);
					item.put("status_icon", iconBitmap);
					item.put("rule_condition1", condition);
					item.put("profile_color", profileColor);
					
					ruleList.add(item);
				} while (rulesCursor.moveToNext());
			}
			rulesCursor.close();
		}
		// Redraws the list from the refilled ruleList.
		ruleAdapter.notifyDataSetChanged();
	}

	/**
	 * Names are cut to 18 characters; NewRuleNameConfirmListener receives the input field and the
	 * chosen profile.
	 */
	protected void showRuleNameDialog(String profileName) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });

		alertDialogBuilder.setTitle(getString(R.string.rule_name));
		alertDialogBuilder.setView(input);

		alertDialogBuilder.setPositiveButton(R.string.ok,
				new NewRuleNameConfirmListener(this, input, profileName));

		alertDialogBuilder.setNegativeButton(R.string.cancel,
				new RuleNameCancelListener(this));

		alertDialogBuilder.show();
	}

	/**
	 * add rule feature
	 */
	protected void showAddRuleDialog() {
		int ruleCount = ruleDatabase.countRows("scenario");
		// When BuildFlags.ProEdition is false, an eighth rule cannot be added; the user
		// gets an upgrade dialog instead of the profile picker.
		if (!BuildFlags.ProEdition 
				&& ruleCount >= 8) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getString(R.string.rule));
			alertDialogBuilder.setMessage(R.string.rule_limit_msg);
			alertDialogBuilder
			.setCancelable(true)
			.setPositiveButton(
					getString(R.string.buy),
					new BuyClickListener(this))
					.setNegativeButton(getString(R.string.no_thanks),
							new RuleLimitDismissListener(this));
			alertDialogBuilder.show();
		} else {
			// hasProfiles shows its own dialog when it returns false, so nothing more is done
			// here.
			boolean hasProfile = hasProfiles();
			if (hasProfile) {
				String[] profileList = ruleDatabase.getColumnValues("profiles", 
						"name");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.select_profile_title);
				// -1 leaves no item preselected; the listener gets the array so it can map the
				// chosen index back to a profile name.
				alertDialogBuilder.setSingleChoiceItems(profileList, -1,
						new NewRuleProfileChoiceListener(this, profileList));
				alertDialogBuilder.show();
			}
		}
	}

	/**
	 * Besides returning the answer, shows a dialog that points to the profile screen whenever no
	 * profiles exist.
	 */
	public boolean hasProfiles() {
		int profileCount = ruleDatabase.countRows("profiles");

		if (profileCount == 0) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getString(R.string.addRuleButtonLabel));
			alertDialogBuilder
			.setMessage(getString(R.string.add_new_profile_dialog_msg))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok),
					new OpenMainActivityListener(this))
					.setNegativeButton(getString(R.string.cancel),
							new NoProfilesCancelListener(this));
			alertDialogBuilder.show();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	* Bind to the background service.
	*/
	void bindRuleService() {
		// BIND_AUTO_CREATE creates the service if it is not running; the flag is set right after
		// the request so that unbindRuleService will detach it.
		bindService(new Intent(this, PSService.class), 
				serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;		
	}

	void unbindRuleService() {
		// The guard keeps unbindService from being called without a prior bind, which Android
		// rejects with IllegalArgumentException.
		if(serviceBound) {
			// Detach our existing serviceConnection.
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The instance is fetched before the result code is checked, so resetInstance below runs
		// for every result, cancelled ones included.
		ProfileUpdater profileUpdater = ProfileUpdater.getInstance(getApplicationContext());
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				Log.d("ScenarioActivity", "onActivityResult->EDIT_REQUEST_CODE");
				String ruleLabel = "";
				if (data != null) {
					// A missing id reads as -1 and a missing status as true.
					int ruleId = data.getIntExtra("scenario_id", -1);
					ruleLabel = data.getStringExtra("scenario_label");
					boolean ruleStatus = data.getBooleanExtra("scenario_status", true);
					// The service check runs only for a labelled, enabled rule, while the timer is
					// rescheduled in any case.
					if (!ruleLabel.equals("") && ruleStatus) {
						updateBackgroundService(ruleId, ruleLabel);
					}
					scheduleRuleTimer(ruleLabel);
				}
				profileUpdater.refreshCalendarRules();
				profileUpdater.updateLocationType();
				profileUpdater.scheduleLocationAlarm("com.zennolin.action.LOCATION_UPDATE", 5000);
				profileUpdater.setManualTrigger(false);
				profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false);
				break;
			case 2:
				Log.d("ScenarioActivity", "onActivityResult->EDIT_REARRANCE_CODE");
				profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false);
				break;
			default:
				break;
			}
		}
		profileUpdater.resetInstance();
		// The list is reloaded even when the screen was cancelled.
		reloadRuleList();
	}
	
	@Override
	public boolean setViewValue(View view, Object data, String text) {
		boolean result = false;
		// Bitmaps become the image, Integers become a background color; for anything else false is
		// returned, so SimpleAdapter does its default binding, such as text into a TextView.
		if ((view instanceof ImageView) & (data instanceof Bitmap)) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);
			result = true;
		} else if ((view instanceof ImageView) & (data instanceof Integer)) {
			ImageView iv = (ImageView) view;
			Integer i = (Integer) data;
			iv.setBackgroundColor(i);
			result = true;
		} 
		
		return result;
	}

}
