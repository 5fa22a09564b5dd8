/*
 * Shows the profile list screen: it loads profiles from DbAdapter into profileRows, shows them
 * through a SimpleAdapter whose rows this class binds itself in setViewValue, and lets the user
 * activate, edit, copy, delete or time a profile. Activation always passes through
 * activateProfile, which cancels any running ProfileTimer, starts a new one for a positive
 * duration, stores the lock flag in the "ACTIVE_PROFILE" preferences and hands the profile to the
 * ProfileUpdater singleton. The static activeStatus (0 plain, 1 timer, 2 locked) is set on each
 * activation and read by reloadProfileList to choose the status icon of the active row. Every
 * ProfileUpdater use in this class fetches it with getInstance and ends with resetInstance.
 * onCreate must run first: it applies the theme, opens the database, runs one-time migrations
 * gated by preference flags and starts background scheduling.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.zennolin.ProfileSchedulerPlus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as its own ViewBinder for the profile adapter and as listener for the two timer-bar slide
 * animations.
 */
public class MainActivity extends android.support.v7.app.ActionBarActivity implements SimpleAdapter.ViewBinder,
		Animation.AnimationListener {
	/**
	 * When true, onResume refreshes the screen through onProfileActivated and then clears the
	 * flag, so the refresh runs once per setting.
	 */
	public static boolean refreshOnResume = false;

	/**
	 * Static, so it is shared by every instance: 2 means the active profile is locked, 1 a timer
	 * is running, 0 neither. Lock takes priority wherever it is computed.
	 */
	public static int activeStatus = 0;
	private static String logTag = "MainActivity";

	/**
	 * Request codes for startActivityForResult; the rearrange screen uses the literal 1, which
	 * onActivityResult also checks.
	 */
	private static final int REQ_EDITMODE = 0;
	private static final int REQ_PREF = 2;

	/**
	 * Backing list handed to profileAdapter in onCreate; the adapter keeps this reference, so
	 * reloadProfileList clears and refills it in place instead of assigning a new list.
	 */
	private ArrayList profileRows;
	private ListView profileList;
	TextView timerText;
	private Animation slideDownAnimation;
	Animation slideUpAnimation;

	private SharedPreferences prefs;
	/**
	 * Name of the active profile as stored under "name" in the ACTIVE_PROFILE preferences;
	 * reloadProfileList rereads it each time.
	 */
	private String currentProfile = "";
	/**
	 * Set by editProfile so onActivityResult can tell whether the edited profile is the active
	 * one.
	 */
	private String editingProfile = "";
	/**
	 * Profile picked in showTimerChoice; applySelection activates it once a duration is known.
	 */
	private String pendingTimerProfile;
	/**
	 * Active profile at the time the timer dialog opened; passed to profileTimer.start along with
	 * the new profile.
	 */
	private String activeProfileName;

	SimpleAdapter profileAdapter;
	DbAdapter profileDatabase;

	/**
	 * Index into BuildFlags.durations, or one of two values past its end that applySelection
	 * treats as custom duration and end time.
	 */
	int selectedDurationIndex;
	boolean twentyFourHourView;
	String selectedProfile;

	private com.google.ads.AdView adView;
	private ProfileTimer profileTimer;
	private ProfileCountdownTimer endTimeCountdown;

	/**
	 * End time as "HH:mm"; applySelection parses characters 0-1 and 3-4, so the text must keep
	 * that layout. Empty means no end time.
	 */
	String endTimeText = "";
	/**
	 * Custom duration in milliseconds, written by setDurationFromPicker and reset by
	 * showCustomTimerDialog.
	 */
	private int durationMs = 0;

	private DebugLog debugLogger;

	android.support.v7.view.ActionMode actionMode;

	/**
	 * Every picker change goes to setDurationFromPicker, which recomputes durationMs and clamps
	 * the hour.
	 */
	private TimePicker.OnTimeChangedListener pickerChangeListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
			setDurationFromPicker(picker, hourOfDay, minute);
		}
	};

	// Set on the picker while its hour is adjusted in code
	private TimePicker.OnTimeChangedListener pickerHourResetListener = new PickerHourResetListener(this);

	/**
	 * Index into BuildFlags.optionLabels for the tip that showQuickTip displays.
	 */
	int quickTipIndex = 0;
	/**
	 * Receives the time chosen in showEndTimePicker.
	 */
	private TimePickerDialog.OnTimeSetListener endTimeSetListener = new MainTimeSetListener(this);

	/**
	 * Force the overflow menu even on devices with a hardware menu key
	 */
	private void disableMenuKey() {
		// Uses reflection on the platform's private ViewConfiguration field; setting it to false
		// makes the action bar show its overflow button. Any failure, such as the field not
		// existing, is caught and printed, leaving the default behaviour.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * duration is in milliseconds; 0 or less activates with no timer. lock is checked before the
	 * timer, so a locked activation reports status 2 even when a timer was just started. Example:
	 * duration 0 and lock false cancel any running timer, leave activeStatus at 0 and mark the
	 * activation indefinite.
	 */
	void activateProfile(String currentProfile, int duration,
			boolean lock) {
		debugLogger.log(logTag + ": activateProfile", true);

		// Cancel any existing profile timers. Single timers can only operate
		// at one time
		ProfileUpdater profileUpdater = ProfileUpdater
				.getInstance(getApplicationContext());
		// Only one timer can run: the on-screen countdown, the timer object and the updater's
		// scheduled timer are all stopped before a new one may start.
		if (profileTimer.isRunning()) {
			Log.d("DEUBG", "profile timer active, cancelling...");
			stopCountdown();
			profileTimer.cancel();
			profileUpdater.cancelTimer();
		}

		// Timer end time
		Log.d("DEBUG", "Profile Activity duration:" + String.valueOf(duration));
		boolean indefinite = true;
		// A positive duration is turned into an absolute end time through getCalendarOffset and
		// given to profileTimer, whose isRunning then decides the status branch below.
		if (duration > 0) {
			indefinite = false;
			Log.d("DEBUG", "duration:" + String.valueOf(duration));
			Calendar offsetTime = profileTimer.getCalendarOffset(duration);
			long endTime = offsetTime.getTimeInMillis();

			profileTimer.start(endTime, endTimeText, pendingTimerProfile,
					activeProfileName);
		}

		// Stored before the updater call so that onProfileActivated and the next onCreate can read
		// the lock state back.
		SharedPreferences prefs = getSharedPreferences("ACTIVE_PROFILE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("lock_profile", lock);
		editor.commit();

		BuildFlags.vibrateOnChange = true;
		if (lock) {
			activeStatus = 2;

			profileUpdater.activateProfile(currentProfile, "",
					getString(R.string.locked_status), -1, "", indefinite, true);
		} else if (profileTimer.isRunning()) {
			// Timer branch: the status label is the timer string, and the end time in brackets is
			// added only when one was chosen.
			activeStatus = 1;

			// Append the end time only when one was chosen
			if (endTimeText.equals("")) {
				profileUpdater.activateProfile(currentProfile, "",
						getString(R.string.timer), -1, "", indefinite, true);
			} else {
				profileUpdater.activateProfile(currentProfile, "",
						getString(R.string.timer), -1, "[" + endTimeText + "]",
						indefinite, true);
			}
		} else {
			activeStatus = 0;
			profileUpdater.activateProfile(currentProfile, "", "", -1, "",
					indefinite, true);
		}

		// Releases the singleton fetched above; every ProfileUpdater use in this class follows
		// this get/reset pairing.
		profileUpdater.resetInstance();

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// With the "tapClosePref" preference on, the screen closes after an activation; the list
		// is still reloaded because finish does not return early.
		if (settings.getBoolean("tapClosePref", false)) {
			finish();
		}

		reloadProfileList();
	}

	/**
	 * Start the ProfileSettings activity for the given profile
	 */
	void editProfile(String currentProfile, boolean isNew) {
		debugLogger.log(logTag + ": editProfile", true);

		// The profile name and whether it is new go to ProfileSettings; the result comes back to
		// onActivityResult under REQ_EDITMODE.
		Intent intent = new Intent(this, ProfileSettings.class);
		intent.putExtra("profileName", currentProfile);
		intent.putExtra("isNew", isNew);

		editingProfile = currentProfile;
		startActivityForResult(intent, REQ_EDITMODE);
	}

	final void copyWhitelist(String refProfile) {
		// Copies every row of the shared whitelist table into refProfile's whitelist, keeping each
		// row's id, order, display name and contact type. Any exception ends the copy silently,
		// and the cursor is always closed in finally.
		Cursor whitelistRows = profileDatabase.getAllRows("whitelist", true);
		if (whitelistRows != null) {
			try {
				if (whitelistRows.moveToFirst()) {
					do {
						int rowId = whitelistRows.getInt(whitelistRows
								.getColumnIndex("_id"));
						int rowOrder = whitelistRows.getInt(whitelistRows
								.getColumnIndex("row_order"));
						String displayName = whitelistRows
								.getString(whitelistRows
										.getColumnIndex("display_name"));
						int type = whitelistRows.getInt(whitelistRows
								.getColumnIndex("contact_type"));

						profileDatabase.insertProfileWhitelist(rowId,
								refProfile, displayName, true, rowOrder, type);

					} while (whitelistRows.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				whitelistRows.close();
			}
		}
	}

	/**
	 * The undeletable profile is recognised by comparing with the localized R.string.normal name;
	 * it only gets an informational OK dialog.
	 */
	final void confirmDeleteProfile(String currentProfile) {
		debugLogger.log(logTag + ": deleteProfile", true);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

		// The normal profile cannot be deleted
		if (currentProfile.equals(getString(R.string.normal))) {
			alertBuilder.setTitle(getString(R.string.delete_profile_dialog_title));
			alertBuilder.setMessage(getString(R.string.cannot_delete_profile_msg))
					.setCancelable(true).setPositiveButton(getString(R.string.ok),
							new NoOpClickListener(this));
		} else {
			alertBuilder.setTitle(getString(R.string.delete_profile_dialog_title));
			alertBuilder
					.setMessage(getString(R.string.confirm_delete_profile_msg))
					.setCancelable(true)
					.setPositiveButton(getString(R.string.ok),
							new DeleteProfileListener(this, currentProfile))
					.setNegativeButton(getString(R.string.cancel),
							new CancelDeleteListener(this));
		}

		alertBuilder.show();
	}

	/**
	 * Display an ad
	 */
	private void setupAdView() {
		// The banner is appended as the last child of main_layout and requested right away.
		adView = new com.google.ads.AdView(this,
				com.google.ads.AdSize.BANNER, "ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
	}

	/**
	 * Runs once from onCreate under the "db_upgrade" flag: each profile whose own whitelist is
	 * empty receives a copy of the shared whitelist. Profiles that already have entries are
	 * skipped, so running it again adds no duplicates.
	 */
	private void migrateWhitelists() {
		// Migrating to the new whitelist feature
		Cursor cursor = profileDatabase.getAllRows("profiles", false);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do // Read each row in the profile database
					{
						String name = cursor.getString(cursor
								.getColumnIndex("name"));
						// Fetch white list for this profile
						Cursor whitelistCursor = profileDatabase
								.getWhitelistForProfile(name);

						if (whitelistCursor != null) {
							try {
								if (whitelistCursor.getCount() == 0) {
									copyWhitelist(name);
								}
							} catch (Exception e) {
							} finally {
								whitelistCursor.close();
							}
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Rewrites each profile's stored icon from an action-bar icon resource id to its index,
	 * applied to both icon and statusbar_icon. Rows matching no entry are left unchanged. The loop
	 * stops at the shorter of listIcons and actionBarIcons.
	 */
	private void convertIcons() {
		Cursor cursor = profileDatabase.getAllRows("profiles", false);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					int icon = cursor.getInt(cursor
							.getColumnIndex("icon"));

					boolean found = false;
					int newIconPos = 0;
					int count = Math.min(BuildFlags.listIcons.length, BuildFlags.actionBarIcons.length);
					for (int index = 0; index < count; index++) {
						// Example: a stored icon equal to actionBarIcons[3] becomes 3 in both icon
						// columns.
						if (icon == BuildFlags.actionBarIcons[index]) {
							found = true;
							newIconPos = index;
							break;
						}
					}

					if (found) {
						profileDatabase.updateProfileField(name,
								"icon", newIconPos);
						profileDatabase.updateProfileField(name,
								"statusbar_icon", newIconPos);
					}
				} while (cursor.moveToNext());
			}

			cursor.close();
		}
	}

	/**
	 * Reads the scenario that set the current temporary profile from "scenarioId"; -1 means none
	 * and nothing happens. Only the first scheduler row with that scenario's label is checked. If
	 * its seven weekday columns are all 0 it never repeats, so the whole scenario is disabled and
	 * the stronger message is shown. Otherwise the "cancel_scheduler" flag is set and a toast is
	 * shown. Exceptions are swallowed and the cursor is always closed.
	 */
	final void cancelTempSchedule() {
		SharedPreferences prefs = getSharedPreferences("ACTIVE_PROFILE",
				Context.MODE_PRIVATE);
		int scenarioId = prefs.getInt("scenarioId", -1);
		Log.d(logTag, "scenariodId:" + String.valueOf(scenarioId));
		if (scenarioId != -1) {
			String scenarioLabel = profileDatabase
					.getScenarioLabel(scenarioId);
			Log.d(logTag, "label:" + scenarioLabel);
			String statusMsg = getString(R.string.temp_cancel_scheduler);

			Cursor schedulersCursor = profileDatabase
					.getSchedulersByLabel(scenarioLabel);
			if (schedulersCursor != null) {
				try {
					if (schedulersCursor.moveToFirst()) {
						// No repeat days set: disable the scenario
						if (schedulersCursor.getInt(schedulersCursor
								.getColumnIndex("monday")) == 0
								&& schedulersCursor.getInt(schedulersCursor
										.getColumnIndex("tuesday")) == 0
								&& schedulersCursor.getInt(schedulersCursor
										.getColumnIndex("wednesday")) == 0
								&& schedulersCursor.getInt(schedulersCursor
										.getColumnIndex("thursday")) == 0
								&& schedulersCursor.getInt(schedulersCursor
										.getColumnIndex("friday")) == 0
								&& schedulersCursor.getInt(schedulersCursor
										.getColumnIndex("saturday")) == 0
								&& schedulersCursor.getInt(schedulersCursor
										.getColumnIndex("sunday")) == 0) {
							profileDatabase.updateScenarioStatus(scenarioId,
									false);
							statusMsg = getString(R.string.cancel_scheduler);
						}

						Log.d(logTag, "scenarioID:" + String.valueOf(scenarioId));
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("cancel_scheduler", true);
						editor.commit();

						Toast toast = Toast.makeText(MainActivity.this,
								statusMsg, Toast.LENGTH_LONG);
						toast.show();
					}
				} catch (Exception e) {
				} finally {
					schedulersCursor.close();
				}
			}
		}
	}

	/**
	 * An empty profiles table gets the default profiles first; both branches end in
	 * reloadProfileList.
	 */
	private void loadProfiles() {
		// Check if any profiles exist. If not, add defaults.
		if (profileDatabase.countRows("profiles") == 0) {
			createDefaultProfile();
		} else {
			reloadProfileList();
		}
	}

	private void createDefaultProfile() {
		ProfileUpdater profileUpdater = ProfileUpdater
				.getInstance(getApplicationContext());
		profileUpdater.createDefaultProfiles();
		profileUpdater.resetInstance();
		reloadProfileList();
	}

	/**
	 * Reloads the profile list from the database
	 */
	final void reloadProfileList() {
		// Rebuilds every row map from the profiles table, marks only the active profile with a
		// status bitmap chosen from activeStatus, then tells the adapter its list changed.
		SharedPreferences settings = getSharedPreferences("ACTIVE_PROFILE",
				Context.MODE_PRIVATE);
		currentProfile = settings.getString("name", "");

		Cursor cursor = profileDatabase.getAllRows("profiles", true);
		int nameIndex = cursor.getColumnIndex("name");

		profileRows.clear();
		BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_status_timer);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, Object> b = new HashMap<String, Object>();

					String profileName = cursor.getString(nameIndex);
					int color = cursor.getInt(cursor
							.getColumnIndex("color"));

					// No color set: pick one from the palette by row id
					if (color == -1) {
						int rowId = cursor.getInt(cursor
								.getColumnIndex("_id"));
						int colorIndex = rowId
								% BuildFlags.colorPalette.length;

						color = BuildFlags.colorPalette[colorIndex];
					}

					int icon = cursor.getInt(cursor
							.getColumnIndex("icon"));
					// The stored icon is an index, as produced by convertIcons, and the modulo
					// keeps it inside listIcons. Example: stored 12 with 10 icons shows
					// listIcons[2].
					icon = BuildFlags.listIcons[icon
							% BuildFlags.listIcons.length];

					// first is the image resource and second the background; setViewValue applies
					// them in that order.
					IntPair colorIconPair = new IntPair(icon,
							android.R.color.transparent);

					Bitmap statusIcon;
					// Rows other than the active one still get a Bitmap, so setViewValue always
					// binds the status view through its Bitmap branch.
					if (profileName.equals(currentProfile)) {
						// Get Locked
						if (activeStatus == 2) {
							statusIcon = BitmapFactory.decodeResource(
									getResources(), ProfileUtils
											.getThemeResourceId(getTheme(),
													R.attr.lock_icon));
						}
						// Get Timer
						else if (activeStatus == 1) {
							statusIcon = BitmapFactory.decodeResource(
									getResources(), ProfileUtils
											.getThemeResourceId(getTheme(),
													R.attr.timer_icon));
						} else {
							statusIcon = BitmapFactory.decodeResource(
									getResources(), ProfileUtils
											.getThemeResourceId(getTheme(),
													R.attr.status_icon));
						}
					} else {
						statusIcon = BitmapFactory.decodeResource(
								getResources(), R.drawable.transparent);
					}

					// These keys must match the from-array given to SimpleAdapter in onCreate.
					b.put("profile_color", color);
					b.put("profile_icon", colorIconPair);
					b.put("profile", profileName);
					b.put("status_icon", statusIcon);

					profileRows.add(b);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// The list was changed in place, so the adapter must be notified before the ListView
		// redraws.
		profileAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns the choice into milliseconds and activates pendingTimerProfile with it. Example with 6
	 * presets: index 6 uses durationMs, index 7 uses endTimeText, and index 2 with a preset of 900
	 * gives 900 * 1000 = 900000 ms.
	 */
	final void applySelection() {
		int duration;

		// An index equal to durations.length means the custom timer, which uses durationMs from
		// the picker. length + 1 means an end time held in endTimeText. Any lower index is a
		// preset in seconds.
		if (selectedDurationIndex == BuildFlags.durations.length) {
			duration = durationMs;
			endTimeText = "";
		} else if (selectedDurationIndex == BuildFlags.durations.length + 1) {
			// Example: endTimeText "07:30" at 09:00 gives 07:30 today, which is in the past, so it
			// moves to tomorrow and the duration is about 22.5 hours (81,000,000 ms). The result
			// stays under 24 hours (86,400,000 ms), so the int cast fits.
			int endHour = Integer.parseInt(endTimeText.substring(0, 2));
			int endMinute = Integer.parseInt(endTimeText.substring(3, 5));
			Calendar now = Calendar.getInstance();
			Calendar endTime = Calendar.getInstance();
			endTime.set(Calendar.HOUR_OF_DAY, endHour);
			endTime.set(Calendar.MINUTE, endMinute);
			endTime.set(Calendar.SECOND, 0);
			endTime.set(Calendar.MILLISECOND, 0);

			// Seconds and milliseconds of endTime are zeroed, so picking the current minute almost
			// always lands just behind now and yields nearly a full day.
			if (now.after(endTime)) {
				endTime.add(Calendar.DAY_OF_YEAR, 1);
			}

			long endMillis = endTime.getTimeInMillis()
					- now.getTimeInMillis();
			duration = (int) endMillis;
		} else {
			duration = BuildFlags.durations[selectedDurationIndex] * 1000;
			endTimeText = "";
		}

		// A zero duration, such as an untouched custom picker, activates nothing.
		if (duration > 0) {
			activateProfile(pendingTimerProfile, duration, false);
			// Must follow activateProfile, because the countdown reads the remaining time from the
			// timer started there.
			startCountdownDisplay();
		}
	}

	/**
	 * An end time is shown as fixed text; otherwise a ProfileCountdownTimer ticking every 500 ms
	 * shows the remaining time. A new countdown is built only when none exists, which is why
	 * stopCountdown clears the field.
	 */
	private void startCountdownDisplay() {
		Log.d(logTag, "display mEndTime:" + endTimeText);
		timerText.startAnimation(slideDownAnimation);

		if (!endTimeText.equals(""))
			timerText.setText("[" + endTimeText + "]");
		else {
			long countdownRemaining = profileTimer.getRemainingMillis();

			if (endTimeCountdown == null) {
				endTimeCountdown = new ProfileCountdownTimer(this,
						countdownRemaining, 500);
			}

			endTimeCountdown.start();
		}
	}

	/**
	 * Clearing the field lets the next startCountdownDisplay build a countdown from the current
	 * remaining time.
	 */
	private void stopCountdown() {
		if (endTimeCountdown != null) {
			Log.d("DEUBG", "cancel coundown, counter not null");
			endTimeCountdown.cancel();
			endTimeCountdown = null;
		}
	}

	/**
	 * The dialog opens at the current time in 12- or 24-hour form according to the
	 * "twentyFourHrPref" preference read in onCreate.
	 */
	final void showEndTimePicker() {
		Calendar currentTime = Calendar.getInstance();
		int initEndHour = currentTime.get(Calendar.HOUR_OF_DAY);
		int initEndMinute = currentTime.get(Calendar.MINUTE);
		TimePickerDialog endTimeDialog = new TimePickerDialog(this,
				endTimeSetListener, initEndHour, initEndMinute,
				twentyFourHourView);

		endTimeDialog.setTitle(getString(R.string.scheduler_end_time));
		endTimeDialog.show();
	}

	protected void startRearrange(int requestCode, int profileType) {
		Intent intent = new Intent(this, RearrangeActivity.class);
		intent.putExtra("itemType", profileType);
		startActivityForResult(intent, requestCode); // Activity is started with
														// requestCode
	}

	/**
	 * Both the target profile and the currently active name are recorded before the dialog opens;
	 * -1 leaves no option preselected.
	 */
	protected void showTimerChoice(String currentProfile) {
		pendingTimerProfile = currentProfile;
		SharedPreferences settings = getSharedPreferences("ACTIVE_PROFILE",
				Context.MODE_PRIVATE);
		activeProfileName = settings.getString("name", "");

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setSingleChoiceItems(R.array.entries_timer, -1,
				new MainTimerChoiceListener(this));

		alertBuilder.setTitle(getString(R.string.timer_dialog_title));
		alertBuilder.show();
	}

	protected void showCopyDialog(String profileName) {
		// Build dialog
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText editText = new EditText(this);
		// New profile names are limited to 15 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				15) });

		alert.setTitle(getString(R.string.copy_profile_dialog_title));
		alert.setView(editText);
		alert.setPositiveButton(R.string.ok, new MainCopyProfileListener(this,
				editText, profileName));
		alert.setNegativeButton(R.string.cancel, new CancelCopyListener(this));

		alert.show();
	}

	protected void showAddDialog() {
		// Build dialog
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText editText = new EditText(this);

		debugLogger.log(logTag + ": addProfile", true);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				15) });

		alert.setTitle(getString(R.string.add_profile_dialog_title));
		alert.setView(editText);
		alert.setPositiveButton(R.string.ok, new NewProfileConfirmListener(
				this, editText));
		alert.setNegativeButton(R.string.cancel, new CancelDialogListener(this));

		alert.show();
	}

	/**
	 * Converts the picker time into durationMs and forces the hour back into range. An hour
	 * outside 1..12 becomes 0 and 11 or 12 becomes 11. Example: 5 h 30 min gives 5 * 3600000 + 30
	 * * 60000 = 19,800,000 ms; hour 13 becomes 0, leaving only the minutes.
	 */
	void setDurationFromPicker(TimePicker picker, int hour, int minute) {
		if (hour <= 0 || hour > 12) {
			hour = 0;
		} else if (hour >= 11) {
			hour = 11;
		}

		durationMs = hour * 3600000 + minute * 60000;
		Log.d("DEBUG", "Duration:" + String.valueOf(durationMs));

		// The listener is swapped while the hour is written back, so the change event from
		// setCurrentHour does not call this method again; the normal listener is restored
		// afterwards.
		picker.setOnTimeChangedListener(pickerHourResetListener);
		picker.setCurrentHour(hour);
		picker.setOnTimeChangedListener(pickerChangeListener);
	}

	public void showCustomTimerDialog() {
		// Reset so that confirming without moving the picker yields a zero duration, which
		// applySelection ignores.
		durationMs = 0;

		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View alertView = layoutInflater.inflate(R.layout.timerpicker_dialog,
				(ViewGroup) findViewById(R.id.layout_timerpicker));

		TimePicker picker = (TimePicker) alertView
				.findViewById(R.id.timerpicker);
		// Blocking focus keeps the picker's inner fields from taking keyboard focus.
		picker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		// 24-hour view lets the hour read as a count of hours. Both fields are zeroed before the
		// listener is attached, so these resets do not change durationMs.
		picker.setIs24HourView(true);
		picker.setCurrentMinute(0);
		picker.setCurrentHour(0);
		picker.setOnTimeChangedListener(pickerChangeListener);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setView(alertView);
		alertBuilder.setTitle(getString(R.string.custom_timer_dialog_title));
		alertBuilder.setPositiveButton(getString(R.string.set_button),
				new MainClearTimeListener(this));
		alertBuilder.setNegativeButton(getString(R.string.cancel),
				new DismissListener(this));
		alertBuilder.show();
	}

	public void showQuickTip() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View alertView = layoutInflater.inflate(R.layout.quicktip_dialog,
				(ViewGroup) findViewById(R.id.layout_tip));

		TextView text = (TextView) alertView.findViewById(R.id.text_tip);
		// The checkbox is handed to the dismiss listener, which receives its state when the tip is
		// closed.
		text.setText(BuildFlags.optionLabels[quickTipIndex]);
		CheckBox checkBox = (CheckBox) alertView.findViewById(R.id.checkbox_show);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setView(alertView);
		alertBuilder.setTitle(getString(R.string.quick_tips));
		alertBuilder
				.setCancelable(true)
				.setNegativeButton(getString(R.string.dismiss_button),
						new DismissTipListener(this, checkBox))
				.setPositiveButton(getString(R.string.next_button),
						new MainNextTipListener(this));

		alertBuilder.show();
	}

	/**
	 * Reads eula.txt from assets line by line into one string. The dialog cannot be cancelled, so
	 * one of the two buttons must be pressed; both receive the same preferences editor for
	 * ACTIVE_PROFILE.
	 */
	public void showEulaDialog() {
		SharedPreferences settings = getSharedPreferences("ACTIVE_PROFILE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View alertView = layoutInflater.inflate(R.layout.eula_dialog,
				(ViewGroup) findViewById(R.id.layout_eula));
		BufferedReader reader = null;
		String eulaText = "";

		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open(
					"eula.txt")));
			String line = "";

			while ((line = reader.readLine()) != null) {
				eulaText = eulaText + line + "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		TextView text = (TextView) alertView.findViewById(R.id.text_eula);
		text.setText(eulaText);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setView(alertView);
		alertBuilder.setTitle(getString(R.string.eula));
		alertBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.agree_button),
						new EulaAcceptListener(this, editor))
				.setNegativeButton(getString(R.string.disagree_button),
						new EulaDeclineListener(this, editor));

		alertBuilder.show();
	}

	public void showPlusDialog() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View alertView = layoutInflater.inflate(R.layout.plusversion_dialog,
				(ViewGroup) findViewById(R.id.layout_plusversion));
		BufferedReader reader = null;
		String plusText = "";

		try {
			// Same asset-reading approach as the EULA dialog, using psplus.txt.
			reader = new BufferedReader(new InputStreamReader(getAssets().open(
					"psplus.txt")));
			String line = "";

			while ((line = reader.readLine()) != null) {
				plusText = plusText + line + "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		TextView text = (TextView) alertView.findViewById(R.id.text_plusversion);
		text.setText(plusText);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setView(alertView);
		alertBuilder.setTitle(getString(R.string.go_plus));
		alertBuilder
				.setPositiveButton(getString(R.string.get_now),
						new BuyClickListener(this))
				.setNegativeButton(getString(R.string.no_thanks),
						new DismissDialogListener(this));

		alertBuilder.show();
	}

	protected void checkLocationFeature() {
		// Locations are only available in the Pro edition; other builds get an upsell dialog
		// instead.
		if (!BuildFlags.ProEdition) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder
					.setTitle(getString(R.string.location_title));
			alertBuilder.setMessage(R.string.location_limit_msg);
			alertBuilder
					.setCancelable(true)
					.setPositiveButton(getString(R.string.buy),
							new BuyClickListener(this))
					.setNegativeButton(getString(R.string.no_thanks),
							new DismissOnClickListener(this));
			alertBuilder.show();
		} else {
			Intent locationIntent = new Intent(this, LocationActivity.class);
			startActivity(locationIntent);
		}
	}

	/**
	 * Refresh the timer display and status icons after a profile change
	 */
	public void onProfileActivated() {
		Log.d("DEBUG", "onActivateProfile");
		ProfileTimer timer = ProfileTimer.getInstance(this);
		SharedPreferences settings = getSharedPreferences("ACTIVE_PROFILE",
				Context.MODE_PRIVATE);
		boolean locked = settings.getBoolean("lock_profile", false);

		if (!profileTimer.isRunning()) {
			stopCountdown();
			if (timerText.getVisibility() == View.VISIBLE) {
				timerText.setText("");
				timerText.startAnimation(slideUpAnimation);
			}
		}

		if (locked) {
			activeStatus = 2;
		} else if (timer.isRunning()) {
			activeStatus = 1;
		} else {
			activeStatus = 0;
		}

		reloadProfileList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled child screen changes nothing here.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_EDITMODE) {
				// Editing the active profile re-activates it with no timer so the new settings
				// apply, using the possibly renamed "profileNameUpdate" name when data is present.
				if (editingProfile.equals(currentProfile)) {
					if (data != null) {
						editingProfile = data
								.getStringExtra("profileNameUpdate");
					}

					activateProfile(editingProfile, 0, false);
				}

				reloadProfileList();
			} else if (requestCode == 1) {
				reloadProfileList();
			} else if (requestCode == REQ_PREF) { // Back from application
													// preferences
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				// "0" selects the cyan theme and any other value the magenta one, as in onCreate.
				String themeColor = prefs.getString("themeColorPref", "0");

				if (themeColor.equals("0")) {
					setTheme(R.style.CyanTheme);
				} else {
					setTheme(R.style.MagentaTheme);
				}

				ProfileUpdater profileUpdater = ProfileUpdater
						.getInstance(getApplicationContext());
				profileUpdater.updateLocationType();
				profileUpdater.resetInstance();

				reloadProfileList();
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == slideDownAnimation) {
		} else if (animation == slideUpAnimation
				&& timerText.getVisibility() == View.VISIBLE) {
			timerText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The bar is made visible before the slide-down plays, otherwise the animation would run
		// on a GONE view and show nothing.
		if (animation == slideDownAnimation
				&& timerText.getVisibility() == View.GONE) {
			timerText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disableMenuKey();

		prefs = getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		String themeColor = settings.getString("themeColorPref", "0");
		if (themeColor.equals("0")) {
			setTheme(R.style.CyanTheme);
		} else {
			setTheme(R.style.MagentaTheme);
		}
		// The theme is set before the layout is inflated, so the layout takes it.
		setContentView(R.layout.profile_listview);

		// Set screen orientation
		if (settings.getBoolean("orientationPref", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Must exist before the adapter is built below and before loadProfiles fills it.
		profileRows = new ArrayList();
		debugLogger = DebugLog.getInstance(this);

		debugLogger.log(logTag + ": launch application", true);
		twentyFourHourView = settings.getBoolean("twentyFourHrPref", true);
		currentProfile = prefs.getString("name", "");

		profileTimer = ProfileTimer.getInstance(this);
		timerText = (TextView) findViewById(R.id.textView_timer);

		slideDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_down);
		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		slideDownAnimation.setAnimationListener(this);
		slideUpAnimation.setAnimationListener(this);

		profileDatabase = new DbAdapter(this);

		// If opening the database throws SQLException it is ignored and startup continues.
		try {
			profileDatabase.open();
		} catch (SQLException e) {
		}

		profileList = (ListView) findViewById(android.R.id.list);
		ProfileUpdater profileUpdater = ProfileUpdater
				.getInstance(getApplicationContext());

		// "convert" defaults to false and "db_upgrade" to true, so a fresh install runs the
		// whitelist migration once; each flag is cleared after its job runs.
		boolean dbConversion = prefs.getBoolean("convert", false);
		boolean migrateWhitelist = prefs.getBoolean("db_upgrade", true);

		// Convert stored icon resource ids to icon indexes
		if (dbConversion) {
			convertIcons();
			editor.putBoolean("convert", false);
		}

		if (migrateWhitelist) {
			migrateWhitelists();
			editor.putBoolean("db_upgrade", false);
		}

		// Clear the manual trigger flag
		editor.putBoolean("manual_trigger", false);
		// One commit saves the cleared migration flags and the reset "manual_trigger".
		editor.commit();

		// The EULA is shown until accepted (default true); quick tips appear only on launches
		// where the EULA is not pending.
		if (prefs.getBoolean("eula", true)) {
			showEulaDialog();
		} else if (settings.getBoolean("quickTipPref", true)) {
			showQuickTip();
		}

		// Setup the array adapter to display profiles with icons when available
		profileAdapter = new SimpleAdapter(this, profileRows,
				R.layout.profile_crowview, new String[] {
						"profile_color",
						"profile_icon",
						"profile",
						"status_icon" }, new int[] {
						R.id.color, R.id.profile_icon, R.id.text1,
						R.id.profile_status_icon });

		// With this binder, Bitmap, IntPair and Integer values are drawn by setViewValue instead
		// of the adapter's default handling.
		profileAdapter.setViewBinder(this);
		profileList.setAdapter(profileAdapter);

		profileUpdater.migrateDatabase();

		profileList
				.setOnItemLongClickListener(new ProfileLongClickListener(this));

		profileList.setOnItemClickListener(new ProfileClickListener(this));

		// A timer still running from an earlier launch gets its end time and countdown back. The
		// lock check after it overrides status 1, keeping lock first.
		if (profileTimer.isRunning()) {
			endTimeText = profileTimer.getEndTimeString();
			startCountdownDisplay();
			activeStatus = 1;
		} else {
			timerText.setVisibility(View.GONE);
		}

		if (prefs.getBoolean("lock_profile", false)) {
			activeStatus = 2;
		}

		loadProfiles();

		// Start the background service when enabled or required
		if (settings.getBoolean("enableBgServicePref", false)
				|| profileUpdater.evaluateScenarios() != 0) {
			startService(new Intent(this, PSService.class));

			SharedPreferences.Editor bgserviceEditor = settings.edit();
			bgserviceEditor.putBoolean("enableBgServicePref", true);
			bgserviceEditor.commit();
		}

		profileUpdater.readBatteryLevel();
		profileUpdater.updateLocationType();
		profileUpdater.refreshCalendarRules();

		profileUpdater.scheduleNextPeriodicTimer();
		profileUpdater.scheduleLocationAlarm(
				"com.zennolin.action.LOCATION_UPDATE", 5000);

		// Rules are checked for app launch first; the normal profile is activated only if no rule
		// fired and no active profile name was stored.
		boolean triggered = profileUpdater.checkRules(
				"com.zennolin.action.LAUNCH_APP", false, false);

		// Activate the normal profile if none are already active
		if (!triggered && currentProfile.equals("")) {
			profileUpdater.activateProfile(getString(R.string.normal), "", "",
					-1, "", true, true);
			debugLogger.log(logTag + ": Activate profile", true);
		}

		profileUpdater.updateWidgets();
		profileUpdater.resetInstance();

		// Ads are shown only in non-Pro builds, after the layout and list are ready.
		if (!BuildFlags.ProEdition) {
			setupAdView();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		// The upgrade item is hidden in the Pro edition, and the whitelist item on devices without
		// telephony.
		MenuItem item = menu.findItem(R.id.action_goplus);
		item.setVisible(!BuildFlags.ProEdition);

		if (!ProfileUtils.hasTelephony(this)) {
			item = menu.findItem(R.id.action_whitelist);
			item.setVisible(false);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// The countdown is stopped before the timer instance is cleared, then the ad, the list
		// data and the database are released and the fields nulled.
		stopCountdown();
		if (profileTimer != null) {
			// Clears the shared timer instance held by ProfileTimer.
			profileTimer.clearInstance();
		}

		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}

		profileAdapter = null;
		if (profileRows != null) {
			profileRows.clear();
			profileRows = null;
		}

		if (profileDatabase != null) {
			profileDatabase.close();
			profileDatabase = null;
		}

		super.onDestroy();
	}

	/**
	 * Handle overflow menu selections
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection, including an unknown id, returns true, so the menu is never passed on
		// to the superclass.
		switch (item.getItemId()) {
		case R.id.action_add:
			showAddDialog();
			break;
		case R.id.action_locations:
			checkLocationFeature();
			break;
		case R.id.action_rearrange:
			// Request code 1 with item type 0; onActivityResult reloads the list when it returns.
			startRearrange(1, 0);
			break;
		case R.id.action_rules:
			startActivity(new Intent(this, ScenarioActivity.class));
			break;
		case R.id.action_whitelist:
			// Open whitelist activity
			startActivity(new Intent(this, WhitelistActivity.class));
			break;
		case R.id.action_goplus:
			showPlusDialog();
			break;
		case R.id.action_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.action_settings:
			// Open preferences activity
			startActivityForResult(new Intent(this, ProfilePreferences.class),
					REQ_PREF);

			break;
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only refreshes when another component has asked for it through refreshOnResume.
		if (refreshOnResume) {
			onProfileActivated();
			refreshOnResume = false;
		}
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// The order of the checks matters: ImageButton is a subclass of ImageView, so a Bitmap
		// reaches any image view first, while an IntPair applies only to the icon button.
		// Returning false for anything else, such as the profile name, leaves binding to
		// SimpleAdapter's default text handling.
		boolean bound = true;

		if (view instanceof ImageView && data instanceof Bitmap) {
			ImageView imageView = (ImageView) view;
			imageView.setImageBitmap((Bitmap) data);
		}
		// Profile icons
		else if (view instanceof ImageButton && data instanceof IntPair) {
			IntPair intPair = (IntPair) data;

			ImageButton imageButton = (ImageButton) view;
			imageButton.setBackgroundResource(intPair.second);
			imageButton.setImageResource(intPair.first);
			// The icon button is made non-clickable and non-focusable so taps reach the ListView's
			// item click and long-click listeners.
			imageButton.setClickable(false);
			imageButton.setFocusable(false);
			imageButton.setFocusableInTouchMode(false);
		} else if (view instanceof ImageView && data instanceof Integer) {
			ImageView imageView = (ImageView) view;
			// The Integer is the row's colour from reloadProfileList, drawn as the colour view's
			// background.
			imageView.setBackgroundColor(((Integer) data).intValue());
		} else {
			bound = false;
		}

		return bound;
	}
}
