/*
 * Edits one profile rule: its type, up to four condition strings and a NOT flag, loaded from
 * DbAdapter by the "identifier" extra or started blank when "isNew" is true. onCreate fills the
 * fields and the row summaries, and taps are handled by listener classes built with this activity,
 * which in turn open the show dialogs and child activities. Each rule type encodes its condition
 * as text in condition1, and some types also use condition2 to condition4. updateConditionSummary
 * turns that text into the line shown under the condition row. Child activities report back
 * through onActivityResult under request codes 0 to 3, and edits reach the database in onPause
 * when modified is set.
 */
package com.zennolin.ProfileScheduler;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Most fields and show methods are package-private, so same-package classes, such as the listeners
 * constructed with this activity, can read and change them.
 */
@TargetApi(11)
public class RuleSettings extends SettingsBaseActivity {
	
	/**
	 * Only checkPlayServices sets this, and it only ever sets it to true.
	 */
	boolean playServicesAvailable = false;
	
	//rule id
	int ruleId;
	/**
	 * Read from the "isNew" extra, which defaults to true. Together with saved, it decides whether
	 * a save inserts a new row or updates ruleId.
	 */
	private boolean isNew;
	
	//information fields
	private String profile;
	private String label;
	/**
	 * Index into the ruleListArray resource. -1 means no type, which leaves the type summary empty
	 * in onCreate.
	 */
	int ruleType = -1;
	/**
	 * A new rule takes the current row count of "rules". A loaded value of -1 is replaced by
	 * ruleId.
	 */
	private int rowOrder = -1;
	
	//conditions
	String condition1 = "";
	/**
	 * condition2 holds the repeat index for type 11. condition3 ("1" means all-day) and condition4
	 * (an event-status index) are read by the calendar dialog. condition1 holds the main value,
	 * for example "20% - 80%", "*_ANY_*", "*_ON_*" or "cell_id:..." prefixed text.
	 */
	String condition2 = "";
	String condition3 = "";
	String condition4 = "";
	/**
	 * An empty stored value is shown as the "normal" string instead.
	 */
	private String nextProfile = "";
	
	//enable
	private boolean enabled = true;
	
	//extra logic
	boolean notLogic = false;
			
	//view elements
	private View ruleTypeView;
	private View ruleConditionView;
	private View notLogicView;
	
	//percentage of battery
	String batteryMin = "0";
	/**
	 * These start at 0 and 30 and are overwritten when a type-4 condition is parsed.
	 * showBatteryDialog feeds them to Integer.parseInt, so they must stay numeric.
	 */
	String batteryMax = "30";
	
	//interface elements
	NumberPicker batteryMinPicker;
	/**
	 * Both pickers are reassigned each time showBatteryDialog inflates a new layout.
	 */
	NumberPicker batteryMaxPicker;
	
	//database
	private DbAdapter database;
	
	/**
	 * modified marks unsaved edits for onPause. saved marks that a new rule already has a database
	 * row. okSave is the ok_save written back on update: the loaded row's own, 2 for a new rule.
	 */
	boolean modified = false;
	boolean saved = false;
	private int okSave = 2;
	
	/**
	 * Positions in the on_for and repeat_every arrays, taken from condition1 and condition2.
	 * statusIndex is the event-status spinner position and falls back to 3.
	 */
	int durationIndex = 0;
	int repeatIndex = 0;
	int statusIndex = 0;
	
	private AdView adView;
	
	/**
	 * These are created once per activity and reused by every battery dialog.
	 */
	private NumberPicker.OnValueChangeListener batteryMinListener = new LowerBoundPickerListener(this);

	private NumberPicker.OnValueChangeListener batteryMaxListener = new UpperBoundPickerListener(this);
	
	/**
	 * Changing the type discards the old condition1, and only types 1, 2, 3 and 9 get a default
	 * text. condition2 to condition4 keep their values. For example, type 2 sets condition1 to the
	 * charger_condition string and shows it unchanged.
	 */
	void updateRuleType(String ruleName, int ruleNum) {
		ruleType = ruleNum;

		setSummaryText(ruleTypeView, ruleName);

		condition1 = "";

		if (ruleType == 1) {
			condition1 = getString(R.string.headset_condition);
		} else if (ruleType == 2) {
			condition1 = getString(R.string.charger_condition);
		} else if (ruleType == 3 || ruleType == 9) {
			condition1 = getString(R.string.dock_condition);
		} else {
			condition1 = "";
		}

		setSummaryText(ruleConditionView, condition1);
	}
	
	/**
	 * Doubles as a parser: for some types it rewrites condition1 or fills the battery and timer
	 * fields, so it must run after condition1 changes and before those fields are used.
	 */
	void updateConditionSummary(int ruleType) {
		String summary = null;

		if (ruleType == 4) {
			// For "20% - 80%", the marker is found at 2, so min is "20" and max is the text from 6
			// up to the final "%", which is "80". pos > 0 requires at least one character before
			// the marker.
			int pos = condition1.indexOf("% - ");
			if (pos > 0) {
				batteryMin = condition1.substring(0, pos);
				batteryMax = condition1.substring(pos + 4, condition1.length() - 1);
			}
			summary = condition1;
		} else if (ruleType == 7) {
			String wifiCond = getString(R.string.wifi_condition_connected_to);
			// The localized any-network label is rewritten to the *_ANY_* marker, so both forms
			// are stored the same way. Bluetooth does the same below.
			if (condition1.equals(getString(R.string.any_wifi))) {
				condition1 = "*_ANY_*";
				summary = getString(R.string.any_wifi);				
			} else if (condition1.equals("*_ANY_*")) {
				summary = getString(R.string.any_wifi);
			} else if (condition1.equals("*_ON_*")) {
				summary = getString(R.string.state_on);
			} else if (!condition1.equals("")) {
				summary = wifiCond + " " + condition1;
			} else {
				summary = "";
			}
		} else if (ruleType == 6) {
			String bluetoothCond = getString(R.string.bluetooth_condition_connected_to);
			if (condition1.equals(getString(R.string.any_bluetooth))) {
				condition1 = "*_ANY_*";
				summary = getString(R.string.any_bluetooth);
			} else if (condition1.equals("*_ANY_*")) {
				summary = getString(R.string.any_bluetooth);
			} else if (condition1.equals("*_ON_*")) {
				summary = getString(R.string.bluetooth_condition_on);
			} else if (!condition1.equals("")) {
				// Unlike the Wi-Fi summary, the device name here is wrapped in single quotes.
				summary = bluetoothCond + " '" + condition1 + "'";
			} else {
				summary = "";
			}
		} else if (ruleType == 5) {
			// An empty keyword means any event. The *_EMPTY_* sentinel from handleCalendarResult
			// is cleared to "" with a blank summary, so a later call on the cleared value shows
			// the any-event text.
			if (condition1.equals("")) {
				summary = getString(R.string.any_event); 
			} else if (condition1.equals("*_EMPTY_*")) {
				condition1 = "";
				summary = "";
			} else {
				String calendarCond = getString(R.string.calendar_condition);
				summary = calendarCond + " '" + condition1 + "'";
			}
		} else if (ruleType == 8) {
			// Drops everything up to the first colon, so "cell_id:ABC" becomes "ABC". Text without
			// a colon is passed on whole.
			int pos = 0;
			if (condition1.contains(":")) {
				pos = condition1.indexOf(":") + 1;
			}
			summary = ProfileUtils.joinFirstParts(condition1.substring(pos), "|", 3);
		} else if (ruleType == 10) {
			if (condition1.equals("flat_up")) {
				summary = getString(R.string.orientation_flat_up);
			} else if (condition1.equals("flat_down")) {
				summary = getString(R.string.orientation_flat_down);				
			} else {
				summary = "";
			}
		} else if (ruleType == 12) {
			if (condition1.equals("1")) {
				summary = getString(R.string.screen_on);
			} else if (condition1.equals("0")) {
				summary = getString(R.string.screen_off);					
			} else {
				summary = "";
			}

		} else if (ruleType == 11) {
			// A non-empty type-11 condition needs both condition1 and condition2 to parse as
			// integers that index the name arrays.
			if (!condition1.equals("")) {
				durationIndex = Integer.parseInt(condition1);
				repeatIndex = Integer.parseInt(condition2);

				String[] durationArray = getResources().getStringArray(R.array.on_for_name);
				String[] periodArray = getResources().getStringArray(R.array.repeat_every_name);

				summary = getString(R.string.on_for) + " " + durationArray[durationIndex] + " | " + getString(R.string.repeat_every) + " "
						+ periodArray[repeatIndex];
			} else {
				summary = "";
			}

		} else {
			// Types with no rule above, such as 1, 2, 3 and 9, show condition1 unchanged.
			summary = condition1;
		}

		setSummaryText(ruleConditionView, summary);
	}
	
	/**
	 * If no calendar was chosen, condition1 gets the *_EMPTY_* sentinel, which the summary update
	 * then clears. Otherwise the keyword dialog opens.
	 */
	private void handleCalendarResult(boolean noCalendar) {
		if (noCalendar) {
			Toast.makeText(RuleSettings.this, getString(R.string.no_calendar_selected), Toast.LENGTH_SHORT).show();
			condition1 = "*_EMPTY_*";
			updateConditionSummary(ruleType);
		} else {
			showCalendarDialog();
		}
		
	}
	
	/**
	 * The rule is deleted first, then each entry returned by getCalendarEntries, matched by its
	 * _id. A null cursor deletes only the rule.
	 */
	final void deleteRule(int ruleId) {
		database.deleteRule(ruleId);
		Cursor cursor = database.getCalendarEntries(ruleId, false);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					int uniqueId = cursor.getInt(cursor.getColumnIndex("_id"));

					database.deleteCalendar(uniqueId);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	/**
	 * The banner is appended to main_layout and loaded at once. adView is kept so onDestroy can
	 * release it.
	 */
	private void setupAds() {
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout l = (LinearLayout) findViewById(R.id.main_layout);
		l.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	final boolean checkPlayServices() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		try {
			if (status != ConnectionResult.SUCCESS) {
				// Request code 3 matches case 3 in onActivityResult, which opens the map once the
				// error is resolved with RESULT_OK.
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 3, new DialogCancelFlagListener(this));
	
				errorDialog.show();
			} else {
				playServicesAvailable = true;
			}
		} catch (Exception e) {
			// Any exception while showing the dialog is only logged.
			Log.e("Error: GooglePlayServiceUtil: ", "" + e);
		}
		// Returns the field rather than the status, so a true set by an earlier call survives a
		// later failed check.
		return playServicesAvailable;
	}
	
	/**
	 * Request code 0 sends the picked coordinate back to case 0, which adds the
	 * "location_coordinate:" prefix again.
	 */
	final void openMap() {
		Intent mapCoordIntent = new Intent(RuleSettings.this, ShowMap.class);
		
		int pos = 0;
		if (condition1.contains(":")) {
			pos = condition1.indexOf(":") + 1;
		}
		mapCoordIntent.putExtra("location_id", "");
		mapCoordIntent.putExtra("location_name", "");
		// The prefix is removed, so "location_coordinate:X" is passed as "X", and a first-time
		// empty condition passes "".
		mapCoordIntent.putExtra("location_coordinate", condition1.substring(pos));
		
		startActivityForResult(mapCoordIntent, 0);
	}
	
	/**
	 * Mirrors openMap with request code 2 and the "cell_id" extra.
	 */
	final void openCellIdSelector() {
		Intent cellIdIntent = new Intent(this, SelectCellIdActivity.class);
		
		int pos = 0;
		if (condition1.contains(":")) {
			pos = condition1.indexOf(":") + 1;
		}
		
		cellIdIntent.putExtra("location_id", "");
		cellIdIntent.putExtra("location_name", "");
		cellIdIntent.putExtra("cell_id", condition1.substring(pos));
		
		startActivityForResult(cellIdIntent, 2);
	}
	
	final void openCalendarSelector() {
		// The calendar activity needs an existing rule id, so a new rule is inserted here first,
		// with ok_save 1.
		if (isNew && !saved) {	
			ruleId = database.insertRule(label, profile, ruleType, condition1, condition2, enabled,
					nextProfile, rowOrder, 1, notLogic, condition3, condition4);
			// Once saved is true, onPause updates ruleId instead of inserting a second row.
			saved = true;
		}
		Intent intent = new Intent(this, SelectCalendarActivity.class);
		intent.putExtra("identifier", ruleId);
		startActivityForResult(intent, 1);
	}
	
	private void setViewLabels() {
		setTitleResource(ruleTypeView, R.string.rule_type);
		setTitleResource(ruleConditionView, R.string.rule_condition);
		setTitleResource(notLogicView, R.string.not_logic);
	}
	
	/**
	 * The min picker stops at 99 and the max picker at 100. Both start from the batteryMin and
	 * batteryMax strings.
	 */
	final void showBatteryDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.battery_condition_dialog,
				(ViewGroup) findViewById(R.id.battery_condition_id));

		batteryMinPicker = (NumberPicker) layout.findViewById(R.id.battery_min);
		batteryMaxPicker = (NumberPicker) layout.findViewById(R.id.battery_max);

		batteryMinPicker.setMaxValue(99);
		batteryMinPicker.setMinValue(0);
		batteryMaxPicker.setMaxValue(100);
		batteryMaxPicker.setMinValue(0);

		batteryMinPicker.setValue(Integer.parseInt(batteryMin));
		batteryMaxPicker.setValue(Integer.parseInt(batteryMax));
		batteryMinPicker.setOnValueChangedListener(batteryMinListener);
		batteryMaxPicker.setOnValueChangedListener(batteryMaxListener);

		dialogBuilder.setView(layout);
		dialogBuilder.setTitle(getString(R.string.battery_condition));

		// With cancelling turned off, the dialog closes only through its OK or Cancel button.
		dialogBuilder.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new PercentRangeConfirmListener(this))
				.setNegativeButton(getString(R.string.cancel), new BatteryDialogCancelListener(this));

		dialogBuilder.show();
	}
	
	/**
	 * Item positions 0, 1 and 2 are on, any device and a specific device.
	 */
	final void showBluetoothDialog() {
		CharSequence btType[] = new CharSequence[] { getString(R.string.state_on), getString(R.string.any_bluetooth),
				getString(R.string.specific_bluetooth) };

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.bluetooth_pref);

		dialogBuilder.setItems(btType, new BluetoothConditionChoiceListener(this));
		dialogBuilder.show();
	}
	
	final void showBondedBluetoothDevices() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A phone without Bluetooth has no adapter and so no paired devices.
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter == null ? Collections.<BluetoothDevice>emptySet()
				: bluetoothAdapter.getBondedDevices();
		// Names are filled in the set's iteration order, and the same array goes to the listener,
		// so a tapped position indexes the name that was shown.
		String[] btList = new String[pairedDevices.size()];

		int i = 0;
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				btList[i] = device.getName();
				i++;
			}
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.bluetooth_pref);

		if (pairedDevices.size() > 0) {
			dialogBuilder.setItems(btList, new BluetoothDeviceChoiceListener(this, btList));
		} else {
			// With no paired devices, a message with an OK button replaces the list.
			dialogBuilder.setMessage(getString(R.string.no_bluetooth));
			dialogBuilder.setPositiveButton(getString(R.string.ok), new NoBluetoothDismissListener(this));
		}

		dialogBuilder.show();
	}
	
	final void showWifiDialog() {
		CharSequence wifiType[] = new CharSequence[] { getString(R.string.state_on), getString(R.string.any_wifi), getString(R.string.specific_wifi) };

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.wifi_pref);

		dialogBuilder.setItems(wifiType, new WifiConditionChoiceListener(this));
		dialogBuilder.show();
	}
	
	/**
	 * Lists the SSIDs of configured networks in the order getConfiguredNetworks returns them.
	 */
	final void showConfiguredWifi() {
		try {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> wifiConfigList = wifiManager.getConfiguredNetworks();

			String[] wifiList = new String[wifiConfigList.size()];

			int i = 0;
			if (wifiConfigList.size() > 0) {
				for (WifiConfiguration wifiConfig : wifiConfigList) {
					wifiList[i] = wifiConfig.SSID;
					i++;
				}
			}

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.wifi_pref);

			if (wifiConfigList.size() > 0) {
				dialogBuilder.setItems(wifiList, new WifiNetworkChoiceListener(this, wifiList));
			} else {
				dialogBuilder.setMessage(getString(R.string.no_wifi));
				dialogBuilder.setPositiveButton(getString(R.string.ok), new NoWifiDismissListener(this));
			}

			dialogBuilder.show();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.no_wifi), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Item positions 0, 1 and 2 are stored locations, map and cell id.
	 */
	final void showLocationDialog() {
		CharSequence locOptions[] = new CharSequence[] { getString(R.string.location_store), getString(R.string.map), getString(R.string.cell_id) };

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.location_title);

		dialogBuilder.setItems(locOptions, new LocationSourceChoiceListener(this));
		dialogBuilder.show();
	}
	
	final void showStoredLocations() {
		// An empty "locations" table gives only a toast, and no dialog is shown.
		if (database.countRows("locations") == 0) {
			Toast.makeText(this, getString(R.string.location_store_empty), Toast.LENGTH_SHORT).show();
		} else {
			String[] locationList = database.getColumnValues("locations", "location_name");
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.location_title);
			dialogBuilder.setItems(locationList, new LocationStoreChoiceListener(this, locationList));
			dialogBuilder.show();
		}
	}
	
	/**
	 * Item positions 0 and 1 are flat-up and flat-down, which match "flat_up" and "flat_down" in
	 * the summary.
	 */
	final void showOrientationDialog() {
		CharSequence flatOptions[] = new CharSequence[] { getString(R.string.orientation_flat_up), getString(R.string.orientation_flat_down) };

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.orientation);

		dialogBuilder.setItems(flatOptions, new FlatUpDownListener(this));
		dialogBuilder.show();
	}
	
	/**
	 * Item positions 0 and 1 are screen on and screen off, which match "1" and "0" in the summary.
	 */
	final void showScreenDialog() {
		CharSequence screenOptions[] = new CharSequence[] { getString(R.string.screen_on), getString(R.string.screen_off) };

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.screen);

		dialogBuilder.setItems(screenOptions, new ScreenStateChoiceListener(this));
		dialogBuilder.show();
	}
	
	final void showPeriodicTimerDialog() {
		String[] durationValueArray = getResources().getStringArray(R.array.on_for_value);
		String[] periodValueArray = getResources().getStringArray(R.array.repeat_every_value);

		// A parse failure keeps the previous indexes. For example, a new rule with condition1 ""
		// leaves both at 0.
		try {
			durationIndex = Integer.parseInt(condition1);
			repeatIndex = Integer.parseInt(condition2);
		} catch (Exception e) {
		}

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.periodic_timer_dialog,
				(ViewGroup) findViewById(R.id.period_timer_layout));

		Spinner spinner = (Spinner) layout.findViewById(R.id.duration_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.on_for_name, android.R.layout.simple_spinner_item); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		spinner.setSelection(durationIndex);

		Spinner spinner2 = (Spinner) layout.findViewById(R.id.repeat_spinner);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.repeat_every_name, android.R.layout.simple_spinner_item); 

		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		spinner2.setSelection(repeatIndex);
		spinner.setOnItemSelectedListener(new TimerDurationSelectListener(this));
		spinner2.setOnItemSelectedListener(new TimerRepeatSelectListener(this));

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.periodic_timer);
		dialogBuilder.setView(layout);

		// The spinners show the name arrays, while the OK listener gets the matching value arrays.
		dialogBuilder.setPositiveButton(R.string.ok, new DurationRangeConfirmListener(this, durationValueArray, periodValueArray));
		dialogBuilder.setNegativeButton(R.string.cancel, new TimerDialogCancelListener(this));

		dialogBuilder.show();
	}
	
	private void showCalendarDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.calendar_condition_dialog,
				(ViewGroup) findViewById(R.id.calendar_condition_layout));

		final EditText editText = (EditText) layout.findViewById(R.id.keyword_edittext);
		editText.setText(this.condition1);
		// The cursor is placed after the existing keyword.
		editText.setSelection(condition1.length());

		final CheckBox checkbox = (CheckBox) layout.findViewById(R.id.checkbox_allday);
		boolean checked = false;

		if (condition3 != null) {
			checked = condition3.equals("1");
		}

		final Spinner spinner = (Spinner) layout.findViewById(R.id.status_spinner);
		final TextView eventStatusView = (TextView) layout.findViewById(R.id.event_status);


		Log.d("DEBUG", "mCondition4:" + condition4);
		// A null or empty condition4 selects status position 3. Any other value must parse as an
		// integer.
		if (condition4 != null) {
			if (condition4.equals("")) {
				statusIndex = 3;
			} else {
				statusIndex = Integer.parseInt(condition4);
			}
		} else {
			statusIndex = 3;
		}

		// The event-status spinner and its label appear only on ICS or later and are hidden
		// otherwise.
		if (ProfileUtils.isIcsOrLater()) {
			Log.d("DEBUG", "5");
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.event_status_array, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setSelection(statusIndex);
			spinner.setOnItemSelectedListener(new EventStatusSelectListener(this));

		} else {

			spinner.setVisibility(View.GONE);
			eventStatusView.setVisibility(View.GONE);

		}

		checkbox.setChecked(checked);
		Log.d("DEBUG", "6");
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.calendar_keyword));
		dialogBuilder.setView(layout);

		dialogBuilder.setPositiveButton(R.string.ok, new CalendarKeywordConfirmListener(this, editText, checkbox));
		dialogBuilder.setNegativeButton(R.string.cancel, new CalendarKeywordCancelListener(this));

		dialogBuilder.show();
	}
	
	/**
	 * The loop starts at 1, so entry 0 of ruleListArray is never offered. Each item carries its
	 * index i, which matches the ruleType values.
	 */
	protected void showRuleTypeDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		String[] ruleNames = getResources().getStringArray(R.array.ruleListArray);
		ArrayList<RuleItem> items = new ArrayList<RuleItem>();

		for (int i = 1, len = ruleNames.length; i < len; i++) {
			// Colors cycle through the palette. With a palette of 5 colors, item 7 gets color 2.
			items.add(new RuleItem(0, BuildFlags.ruleIcons[i], BuildFlags.colorPaletteAlt[i % BuildFlags.colorPaletteAlt.length], null, ruleNames[i], "", "", i,
					R.drawable.transparent));
		}

		ItemListAdapter itemAdapter = new ItemListAdapter(this, R.layout.listview_item_row, items, Color.parseColor("#000000"));

		dialogBuilder.setTitle(R.string.rule_type);
		// -1 preselects no item, even when the rule already has a type.
		dialogBuilder.setSingleChoiceItems(itemAdapter, -1, new RuleTypeChoiceListener(this, ruleNames));
		dialogBuilder.show();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the condition unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3: {
				openMap();
				break;
			}
			case 1: {
				// A missing extra counts as no calendar selected.
				handleCalendarResult(data.getBooleanExtra("NO_CALENDAR", true));
				break;
			}
			case 0: {
				// The prefix stored here is what openMap, openCellIdSelector and the type-8
				// summary strip before the first colon.
				condition1 = "location_coordinate:" + data.getStringExtra("location_coordinate");
				updateConditionSummary(ruleType);
				break;
			}
			case 2: {
				condition1 = "cell_id:" + data.getStringExtra("cell_id");
				updateConditionSummary(ruleType);
				break;
			}
			}

		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Free rotation is allowed only when orientationPref is set. Otherwise the screen stays in
		// portrait.
		if (settings.getBoolean("orientationPref", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Android applies a theme only if it is set before setContentView, so this has to come
		// first.
		if (settings.getString("themeColorPref", "0").equals("0")) {
			setTheme(R.style.CyanTheme);
		} else {
			setTheme(R.style.MagentaTheme);
		}
		
		setContentView(R.layout.rule_setting_layout);

		ruleTypeView = findViewById(R.id.rule_type);
		ruleConditionView = findViewById(R.id.rule_condition);
		notLogicView = findViewById(R.id.not_logic);
		
		database = new DbAdapter(this);

		try {
			// An SQLException on open is ignored, and the later database calls run regardless.
			database.open();
		} catch (SQLException e) {
			
		}
		
		Intent intent = getIntent();
		String ruleIdString = intent.getStringExtra("identifier");

		isNew = intent.getBooleanExtra("isNew", true);
		label = intent.getStringExtra("name");

		if (isNew) {
			String[] ruleNames = getResources().getStringArray(R.array.ruleListArray);

			profile = "";
			nextProfile = getString(R.string.normal);
			// The current row count is used as the order, which places the new rule after the
			// existing ones.
			rowOrder = database.countRows("rules");
			ruleType = intent.getIntExtra("rule_type", 0);
			// A missing "rule_type" extra gives type 0, the first entry of the names array.
			updateRuleType(ruleNames[ruleType], ruleType);
		} else {
			ruleId = Integer.parseInt(ruleIdString);
			Cursor cursor = database.getRuleById(Integer.parseInt(ruleIdString));

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					rowOrder = cursor.getInt(cursor.getColumnIndex("row_order"));
					profile = cursor.getString(cursor.getColumnIndex("profile"));
					enabled = (cursor.getInt(cursor.getColumnIndex("status")) != 0);
					ruleType = cursor.getInt(cursor.getColumnIndex("rule_type"));
					label = cursor.getString(cursor.getColumnIndex("label"));
					condition1 = cursor.getString(cursor.getColumnIndex("rule_condition1"));
					condition2 = cursor.getString(cursor.getColumnIndex("rule_condition2"));
					condition3 = cursor.getString(cursor.getColumnIndex("rule_condition3"));
					condition4 = cursor.getString(cursor.getColumnIndex("rule_condition4"));
					nextProfile = cursor.getString(cursor.getColumnIndex("next_profile"));

					if (nextProfile.equals("")) {
						nextProfile = getString(R.string.normal);
					}

					// Older rows with order -1 fall back to their own id.
					if (rowOrder == -1) {
						rowOrder = ruleId;
					}
					
					notLogic = (cursor.getInt(cursor.getColumnIndex("not_logic")) == 1);
					// Kept so onPause writes back the row's own ok_save value.
					okSave = cursor.getInt(cursor.getColumnIndex("ok_save"));
				}
				cursor.close();
			}
		}

		String ruleName = "";
		String[] ruleNames = getResources().getStringArray(R.array.ruleListArray);

		// Guards against indexing the names array with -1.
		if (ruleType != -1) {
			ruleName = ruleNames[ruleType];
		}

		setViewLabels();
		setSummaryText(ruleTypeView, ruleName);
		setCheckedState(notLogicView, notLogic);
		
		// Also parses the battery or timer values out of a loaded condition.
		updateConditionSummary(ruleType);
		
		notLogicView.setOnClickListener(new RuleNotLogicClickListener(this));
		
		ruleConditionView.setOnClickListener(new RuleConditionClickListener(this));
		
		LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View customNav = inflater.inflate(R.layout.actionbar_custom_view_done_discard, null);

		customNav.findViewById(R.id.actionbar_done).setOnClickListener(new SaveRuleClickListener(this));
		customNav.findViewById(R.id.actionbar_discard).setOnClickListener(new CancelRuleClickListener(this));

		ActionBar mActionBar = getSupportActionBar();
		
		// The mask turns on the custom view and clears the home icon and the title, so only the
		// done and discard bar shows.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);

		mActionBar.setCustomView(customNav, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Ads are only set up when ProEdition is false.
		if (BuildFlags.ProEdition == true) {
			//Do nothing!			
		} else {
			setupAds();
		}

	}
	
	@Override
	protected void onDestroy() {
		// Clearing the reference makes this close run only once.
		if (database != null) {
			database.close();
			database = null;
		}

		if (adView != null) {
			adView.removeAllViews();

			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Nothing is written unless modified is set. A new rule not yet inserted gets a row with
		// ok_save 2, and any other rule is updated in place under ruleId.
		if (modified) {
			if (isNew && !saved) {
				database.insertRule(label, profile, ruleType, condition1, condition2, enabled, nextProfile,
						rowOrder, 2, notLogic, condition3, condition4);
			} else {
				database.updateRule(ruleId, label, profile, ruleType, condition1, condition2, enabled,
						nextProfile, rowOrder, okSave, notLogic, condition3, condition4);
			}
		}
	}
	
}
