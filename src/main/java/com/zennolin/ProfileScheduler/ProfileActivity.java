/*
 * Drives the main profile screen. It lists profiles from the database, giving each row a color, an
 * icon and an active marker, and offers dialogs to activate, edit, copy, delete and time them.
 * Activation goes through activateProfile, which stops any running ProfileTimer, starts a new one
 * for timed use, stores the lock flag in the ACTIVE_PROFILE preferences and hands the profile to
 * ProfileUpdater before rebuilding the list. Fields such as selectedProfile, timerIndex,
 * customDuration and endTime carry dialog choices over to startSelectedTimer. onCreate opens the
 * database and runs one-time data conversions before the first list build, then sets up background
 * work and first-run dialogs.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Also binds row views for its own SimpleAdapter through setViewValue.
 */
public class ProfileActivity extends PSTabActivity implements SimpleAdapter.ViewBinder {

    static String TAG = "ProfileActivity";

    /**
     * Static flag that, when true, makes the next onResume force a full list rebuild;
     * refreshProfileList clears it whenever it rebuilds.
     */
    public static boolean needsRefresh = false;

    private ListView profileList;
    private Button addProfileButton;
    private Button addPlusButton;
    private SimpleAdapter profileAdapter;
    private ArrayList profileData;
    private TextView timerText;
    /**
     * Active profile name the rows were last built with, compared against the stored name to skip
     * rebuilds that would change nothing.
     */
    private String lastActiveProfile = "";
    /**
     * Active profile captured when the timer dialog opens, passed to ProfileTimer.start together
     * with the chosen profile.
     */
    private String activeProfileName;
    /**
     * Created lazily by updateTimerDisplay and dropped by cancelTimer, so after a cancel a new one
     * starts from the current remaining time.
     */
    private CountdownTimer countdownTimer;

    /**
     * Drawable that marks the active row, chosen from the theme preference in onCreate.
     */
    private int themeIconRes;

    String selectedProfile;
    /**
     * Chosen timer entry: values below durations.length pick a preset, durations.length means the
     * custom duration and durations.length + 1 means an end time.
     */
    int timerIndex;

    boolean twentyFourHour;

    DbAdapter db;
    DebugLog logger;

    /**
     * Profile sent to ProfileSettings, read back in onActivityResult to decide whether it must be
     * reactivated.
     */
    String editingProfile = "";

    /**
     * End time expected as "HH:MM", or empty when the timer counts down instead;
     * startSelectedTimer reads the hour from characters 0–1 and the minute from 3–4.
     */
    String endTime = "";
    /**
     * Custom timer length in milliseconds, built by onCustomTimerChanged.
     */
    int customDuration = 0;
    int tipIndex = 0;

    /**
     * Button used only as a text label for the end time, cleared when the timer is cancelled.
     */
    Button dummyButton;

    TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(this);
    TimePicker.OnTimeChangedListener timerChangeListener = new TimerChangeListener(this);
    /**
     * Installed while onCustomTimerChanged corrects the hour, so the correction is not handled as
     * a new change.
     */
    TimePicker.OnTimeChangedListener timerSuppressListener = new PickerHourResetListener(this);

    /*
     * Methods
     */

    // Turn the custom timer picker's hours and minutes into a duration, keeping the hours between 0 and 11
    void onCustomTimerChanged(TimePicker picker, int hour, int minute) {
        // Hours 11 and 12 clamp to 11, and 0 or anything above 12 becomes 0; for example hour 12
        // minute 5 becomes 11 h 5 min.
        if (hour > 0 && hour <= 12) {
            if (hour >= 11) hour = 11;
        }
        else hour = 0;

        // Example: 2 h 30 min gives 3600000*2 + 60000*30 = 9,000,000 ms.
        customDuration = 3600000 * hour + 60000 * minute;
        Log.d("DEBUG", "Duration:" + String.valueOf(customDuration));

        // Swap listeners so that correcting the hour doesn't trigger this handler again
        picker.setOnTimeChangedListener(timerSuppressListener);
        picker.setCurrentHour(hour);
        picker.setOnTimeChangedListener(timerChangeListener);
    }

    /**
     * Opens ProfileSettings with request code 0; onActivityResult uses that code and
     * editingProfile to react when the editor returns.
     */
    void editProfile(String profileName, boolean isNew) {
        logger.log(TAG + ": editProfile");

        Intent intent = new Intent(getApplicationContext(), ProfileSettings.class);
        intent.putExtra("profileName", profileName);
        intent.putExtra("isNew", isNew);
        editingProfile = profileName;
        startActivityForResult(intent, 0);
    }

    /**
     * Activate profile
     * @param selectedProfile - name of the profile to activate
     * @param duration - duration for timed profile (i.e. timer)
     * @param manual - whether the profile gets locked
     */
    final void activateProfile(String selectedProfile, int duration, boolean manual) {
        logger.log(TAG + ": activateProfile");

        ProfileUpdater profileUpdater = ProfileUpdater.getInstance(this);
        ProfileTimer tm = ProfileTimer.getInstance(this);

        // If a timer is already running, stop it
        if (tm.isRunning()) {
            // The ProfileTimer, the on-screen countdown and the updater's timer are all stopped,
            // so none of them keeps reporting the old timer.
            tm.cancel();
            cancelTimer();
            profileUpdater.cancelTimer();
        }

        // Stays true unless a timer is started here, and is passed on to
        // ProfileUpdater.activateProfile.
        boolean unlocked = true;
        Log.d("DEBUG", "Profile Activity duration:"+Integer.toString(duration));
        if (duration > 0) {
            Log.d("DEBUG", "duration:"+Integer.toString(duration));
            unlocked = false;
            // The timer end is duration ms from now; the timer records the field selectedProfile
            // set by showTimerDialog and the profile that was active when that dialog opened.
            Calendar endTimeCal = tm.getCalendarOffset(duration);
            tm.start(endTimeCal.getTimeInMillis(), endTime, this.selectedProfile, activeProfileName);
        }

        SharedPreferences.Editor acp = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE).edit();
        // lock_profile records whether this activation was manual.
        acp.putBoolean("lock_profile", manual);
        acp.commit();

        BuildFlags.vibrateOnChange = true;

        // The status depends on the mode: manual gives the locked label, a running timer gives the
        // timer label plus "[HH:MM]" when an end time is set, and otherwise the status is empty.
        if (manual) profileUpdater.activateProfile(selectedProfile, "", getString(R.string.locked_status), -1, "", unlocked, true);
        else {
            if (tm.isRunning()) {
                if (endTime.equals("")) profileUpdater.activateProfile(selectedProfile, "", getString(R.string.timer), -1, "", unlocked, true);
                else profileUpdater.activateProfile(selectedProfile, "", getString(R.string.timer), -1, "[" + endTime + "]", unlocked, true);
            }
            else profileUpdater.activateProfile(selectedProfile, "", "", -1, "", unlocked, true);
        }

        // Releases the shared updater instance after use, as the other ProfileUpdater callers in
        // this class do.
        profileUpdater.resetInstance();

        // Close the activity after applying the profile if the tap-to-close preference is set
        SharedPreferences PrefMgr = PreferenceManager.getDefaultSharedPreferences(this);
        if (PrefMgr.getBoolean("tapClosePref", false)) finish();
        
        // Runs after finish() as well, so the list is rebuilt even when the activity is closing.
        refreshProfileList(true);
    }

    private void refreshProfileList(boolean forceReload) {
        SharedPreferences acp = null;
        acp = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE);

        String activeProfile = acp.getString("name", "");
        // Rebuilds only when forced or when the stored active profile differs from the one last
        // shown; onResume passes needsRefresh, so an unchanged name with the flag false leaves the
        // rows as they are.
        if (forceReload || !activeProfile.equals(lastActiveProfile)) {
            needsRefresh = false;
            lastActiveProfile = acp.getString("name", "");

            String profileName;
            int profileID;

            Cursor profileNames = db.getAllRows("profiles", true);
            int nameIndex = profileNames.getColumnIndex("name");
            int idIndex = profileNames.getColumnIndex("_id");
            int iconIndex = profileNames.getColumnIndex("icon");

            // profileData is the adapter's backing list, so it is cleared and refilled in place
            // and notifyDataSetChanged then redraws the rows.
            profileData.clear();
            if (profileNames != null) {
                if (profileNames.moveToFirst()) {
                    do {
                        Map profileItem = new HashMap();
                        profileName = profileNames.getString(nameIndex);
                        profileID = profileNames.getInt(idIndex);

                        // Assign color
                        int ci = profileID % BuildFlags.colorPalette.length;
                        // The row id modulo the palette size picks the color, so ids cycle through
                        // the palette; with a 5-color palette, id 7 would use entry 2.
                        int color = BuildFlags.colorPalette[ci];

                        // Assign icon
                        int iconId = profileNames.getInt(iconIndex);
                        // The icon column must hold an index into listIcons. convertIconIndexes
                        // turns older stored values into such indices.
                        int icon = BuildFlags.listIcons[iconId];

                        // Mark the active profile with the theme's status icon; others get a transparent one
                        int statusIcon = profileName.equals(lastActiveProfile) ? themeIconRes : R.drawable.transparent;

                        // These keys match the from-array given to the SimpleAdapter in onCreate.
                        profileItem.put("profile_color", color);
                        profileItem.put("profile_icon", icon);
                        profileItem.put("profile", profileName);
                        profileItem.put("status_icon", statusIcon);
                        profileData.add(profileItem);
                    } while (profileNames.moveToNext());
                }
                profileNames.close();
            }

            profileAdapter.notifyDataSetChanged();
        }

    }

    // Start the timer chosen in the timer dialog: a preset, the custom duration or the chosen end time
    void startSelectedTimer() {
        int duration;
        // The custom and end-time entries sit just past the presets; with four presets, index 4
        // would be custom and index 5 end time.
        if (timerIndex == BuildFlags.durations.length) {
            duration = customDuration;
        }
        else if (timerIndex == BuildFlags.durations.length + 1) {
            // Parses hour and minute by position from endTime, which relies on the "HH:MM" layout.
            int hour = Integer.parseInt(endTime.substring(0, 2));
            int minute = Integer.parseInt(endTime.substring(3, 5));
            Calendar now = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, hour);
            end.set(Calendar.MINUTE, minute);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            // An end time already passed today means tomorrow
            if (now.after(end)) end.add(Calendar.DAY_OF_YEAR, 1);
            // Example: end time 07:45 chosen at 22:00 rolls over to tomorrow, giving 9 h 45 min =
            // 35,100,000 ms; any result stays under a day, which fits an int.
            duration = (int) (end.getTimeInMillis() - now.getTimeInMillis());
        }
        else {
            // Presets are stored in seconds; for example 1800 becomes 1,800,000 ms.
            duration = BuildFlags.durations[timerIndex] * 1000;
        }

        // A zero duration, such as a custom picker left at 0:00, starts nothing.
        if (duration > 0) {
            activateProfile(selectedProfile, duration, false);
            refreshProfileList(true);
            updateTimerDisplay();
        }
    }

    void deleteProfile(String profileName) {
        logger.log(TAG + ": deleteProfile");

        AlertDialog.Builder deleteAlert = new AlertDialog.Builder(this);
        // Compares against the localized name of the normal profile, so only a profile with
        // exactly that name is protected.
        if (profileName.equals(getString(R.string.normal))) {
            // The normal profile can't be deleted
            deleteAlert.setTitle(getString(R.string.delete_profile_dialog_title));
            deleteAlert.setMessage(getString(R.string.cannot_delete_profile_msg)).setCancelable(false)
            .setPositiveButton(getString(R.string.ok_button), new NoOpClickListener(this));
        }
        else {
            deleteAlert.setTitle(getString(R.string.delete_profile_dialog_title));
            deleteAlert.setMessage(getString(R.string.confirm_delete_profile_msg)).setCancelable(false)
            .setPositiveButton(getString(R.string.ok_button), new ConfirmDeleteListener(this, profileName))
            .setNegativeButton(getString(R.string.cancel_button), new CancelDeleteListener(this));
        }
        deleteAlert.show();
    }

    /**
     * Activates with no timer, so activateProfile still stops any timer that is running.
     */
    void activateWithoutTimer(String profileName, boolean manual) {
        activateProfile(profileName, 0, manual);
    }

    // Copy the entries of the global whitelist into the given profile's whitelist
    final void copyWhitelist(String profileName) {
        // Each global whitelist row is inserted under the profile with its own id, display name,
        // order and contact type, with the boolean argument set to true.
        Cursor whitelist = db.getAllRows("whitelist", true);
        if (whitelist != null) {
            try {
                if (whitelist.moveToFirst()) {
                    do {
                        int id = whitelist.getInt(whitelist.getColumnIndex("_id"));
                        int rowOrder = whitelist.getInt(whitelist.getColumnIndex("row_order"));
                        String displayName = whitelist.getString(whitelist.getColumnIndex("display_name"));
                        int contactType = whitelist.getInt(whitelist.getColumnIndex("contact_type"));
                        db.insertProfileWhitelist(id, profileName, displayName, true, rowOrder, contactType);
                    } while (whitelist.moveToNext());
                }
            }
            catch (Exception e) {}
            finally { whitelist.close(); }
        }
    }

    // Cancel the scheduler scenario that activated the current profile
    void cancelScheduler() {
        SharedPreferences acp = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE);
        // -1 means no scenario activated the current profile, and then nothing happens.
        int scenarioId = acp.getInt("scenarioId", -1);
        Log.d(TAG, "scenariodId:" + String.valueOf(scenarioId));
        if (scenarioId != -1) {
            // The scenario is found again by its label, and only the first matching scheduler row
            // is checked.
            String label = db.getScenarioLabel(scenarioId);
            Log.d(TAG, "label:" + label);
            String message = getString(R.string.temp_cancel_scheduler);
            Cursor scenario = db.getSchedulersByLabel(label);
            if (scenario != null) {
                try {
                    if (scenario.moveToFirst()) {
                        // A scenario without repeating days gets disabled for good
                        if (scenario.getInt(scenario.getColumnIndex("monday")) == 0
                                && scenario.getInt(scenario.getColumnIndex("tuesday")) == 0
                                && scenario.getInt(scenario.getColumnIndex("wednesday")) == 0
                                && scenario.getInt(scenario.getColumnIndex("thursday")) == 0
                                && scenario.getInt(scenario.getColumnIndex("friday")) == 0
                                && scenario.getInt(scenario.getColumnIndex("saturday")) == 0
                                && scenario.getInt(scenario.getColumnIndex("sunday")) == 0) {
                            // Disabling a one-off scenario turns the temporary cancel into a
                            // permanent one, hence the other message.
                            db.updateScenarioStatus(scenarioId, false);
                            message = getString(R.string.cancel_scheduler);
                        }
                        Log.d(TAG, "scenarioID:" + String.valueOf(scenarioId));
                        SharedPreferences.Editor ed = acp.edit();
                        // cancel_scheduler is set in both cases, whether or not the scenario was
                        // disabled.
                        ed.putBoolean("cancel_scheduler", true);
                        ed.commit();
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e) {}
                finally { scenario.close(); }
            }
        }
    }

    /**
     * Forces a full rebuild whatever the active profile name is.
     */
    void reloadProfileList() {
        refreshProfileList(true);
    }

    // Show a time picker for choosing the timer's end time, starting at the current time
    void showEndTimeDialog() {
        // The picker starts at the current time and uses the 24-hour setting read in onCreate.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        TimePickerDialog endTimeDialog = new TimePickerDialog(this, endTimeListener, hour, minute, twentyFourHour);
        endTimeDialog.setTitle(getString(R.string.scheduler_end_time));
        endTimeDialog.show();
    }

    private void migrateWhitelists() {
        // Every profile with an empty whitelist gets a copy of the global one, and profiles that
        // already have entries are left alone.
        Cursor profileNames = db.getAllRows("profiles", false);
        if (profileNames != null) {
            try {
                if (profileNames.moveToFirst()) {
                    do {
                        String profileName = profileNames.getString(profileNames.getColumnIndex("name"));
                        Cursor whitelist = db.getWhitelistForProfile(profileName);
                        if (whitelist != null) {
                            try {
                                if (whitelist.getCount() == 0) {
                                    // Whitelist is empty, so import
                                    copyWhitelist(profileName);
                                }
                            }
                            catch (Exception e) {}
                            finally { whitelist.close(); }
                        }
                    } while (profileNames.moveToNext());
                }
            }
            catch (Exception e) {}
            finally { profileNames.close(); }
        }
    }

    /*
     * Convert old custom icons into resource indices
     */
    private void convertIconIndexes() {
        Cursor profileNames = db.getAllRows("profiles", false);
        if (profileNames != null) {
            if (profileNames.moveToFirst()) {
                do {
                    String profileName = profileNames.getString(profileNames.getColumnIndex("name"));
                    int iconIndex = profileNames.getInt(profileNames.getColumnIndex("icon"));

                    boolean match = false;
                    int index = 0;
                    // The loop stops at the shorter of the two arrays.
                    for (int i = 0, l = Math.min(BuildFlags.listIcons.length, BuildFlags.actionBarIcons.length); i < l; i++) {
                        // A stored value equal to actionBarIcons[i] is replaced by i; for example
                        // a value equal to actionBarIcons[3] becomes 3 in both icon and
                        // statusbar_icon.
                        if (iconIndex == BuildFlags.actionBarIcons[i]) {
                            match = true;
                            index = i;
                            break;
                        }
                    }

                    // Stored values that match no entry are left unchanged.
                    if (match) {
                        db.updateProfileField(profileName, "icon", index);
                        db.updateProfileField(profileName, "statusbar_icon", index);
                    }    
                } while (profileNames.moveToNext());
            }
            profileNames.close();
        }
    }

    /**
     * Shows either a live countdown or the fixed end time, depending on whether endTime is empty.
     */
    final void updateTimerDisplay() {
        Log.d(TAG, "display mEndTime:"+endTime);
        
        // if there's an end time, show it instead of a countdown
        if (endTime.equals("")) {

            // update the countdown
            long now = ProfileTimer.getInstance(this).getRemainingMillis();

            // Have to create a new countdown object if it hasn't been created yet
            if (countdownTimer == null) countdownTimer = new CountdownTimer(this, now);
            // An existing countdown object is started again rather than replaced.
            countdownTimer.start();
        }
        else {
            dummyButton.setText("[" + endTime + "]");
        }
    }
    
    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null; // If the timer been cancelled, then we won't be reusing this object again
        }
        
        // Clearing the label also removes any end time shown by updateTimerDisplay.
        dummyButton.setText("");
    }
    
    private void showEula() {
        // The editor is handed to both button listeners and is not committed here.
        SharedPreferences.Editor acPrefs = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE).edit();

        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View alertDialogView = inflater.inflate(R.layout.eula_dialog, (ViewGroup) findViewById(R.id.layout_eula));

        BufferedReader reader = null;
        String eulaText = "";
        try {
            // The text is read from the app's assets one line at a time and joined with newlines;
            // if reading fails, the dialog shows whatever was read before the failure.
            reader = new BufferedReader( new InputStreamReader(getAssets().open("eula.txt")) );

            String line;
            while ((line = reader.readLine()) != null) {
                eulaText +=  line + "\n";
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        finally {
            try { reader.close(); }
            catch (IOException e) { e.printStackTrace(); }
        }

        TextView eulaTextBox = (TextView) alertDialogView.findViewById(R.id.text_eula);
        eulaTextBox.setText(eulaText);

        AlertDialog.Builder eulaDialog = new AlertDialog.Builder(this);
        eulaDialog.setView(alertDialogView);

        eulaDialog.setTitle(getString(R.string.eula));
        // Not cancelable, so the dialog closes only through the agree or disagree button.
        eulaDialog.setCancelable(false).setPositiveButton(this.getString(R.string.agree_button), new AgreeEulaListener(this, acPrefs))
        .setNegativeButton(this.getString(R.string.disagree_button), new EulaDeclineListener(this, acPrefs));
        eulaDialog.show();
    }

    // Show the timer choice dialog for a profile
    protected final void showTimerDialog(String name) {
        // Keeps the profile and the currently active profile in fields, for use when the chosen
        // timer is started later.
        selectedProfile = name;

        // Remember the currently active profile
        SharedPreferences activeProfilePrefs = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE);
        activeProfileName = activeProfilePrefs.getString("name", "");

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The list comes from the entries_timer array, with no entry preselected (-1).
        adb.setSingleChoiceItems(R.array.entries_timer, -1, new TimerChoiceListener(this));
        adb.setTitle(getString(R.string.timer_dialog_title));
        adb.show();
    }

    // Show a dialog to prompt user for new profile name
    protected final void showCopyProfileDialog(String sourceProfile) {
        AlertDialog.Builder copyAlert = new AlertDialog.Builder(this);
        EditText copyInput = new EditText(this);
        // Names are capped at 15 characters, as in the add-profile dialog.
        copyInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});

        copyAlert.setTitle(getString(R.string.copy_profile_dialog_title));
        copyAlert.setView(copyInput);

        copyAlert.setPositiveButton(R.string.ok_button, new CopyProfileListener(this, copyInput, sourceProfile));
        copyAlert.setNegativeButton(R.string.cancel_button, new CancelCopyListener(this));
        copyAlert.show();
    }

    // Show a dialog to prompt user for new profile name
    protected final void showAddProfileDialog() {
        AlertDialog.Builder nameAlert = new AlertDialog.Builder(this);
        EditText profileNameInput = new EditText(this);
        logger.log(TAG + ": addProfile");
        profileNameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});

        nameAlert.setTitle(getString(R.string.add_profile_dialog_title));
        nameAlert.setView(profileNameInput);

        nameAlert.setPositiveButton(R.string.ok_button, new AddProfileOkListener(this, profileNameInput));
        nameAlert.setNegativeButton(R.string.cancel_button, new CancelDialogListener(this));
        nameAlert.show();
    }

    public final void showCustomTimerDialog() {
        // Reset so that an untouched picker yields 0, for which startSelectedTimer starts nothing.
        customDuration = 0;
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View alertDialogView = inflater.inflate(R.layout.timerpicker_dialog, (ViewGroup) findViewById(R.id.layout_timerpicker));

        TimePicker timerPicker = (TimePicker) alertDialogView.findViewById(R.id.timerpicker);
        // Keeps the picker's child fields from taking focus.
        timerPicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // 24-hour view, so the hour field reads as hours of duration without AM/PM.
        timerPicker.setIs24HourView(true);

        timerPicker.setCurrentMinute(0);
        timerPicker.setCurrentHour(0);
        // The listener is attached after zeroing the picker, so those initial values do not pass
        // through onCustomTimerChanged.
        timerPicker.setOnTimeChangedListener(timerChangeListener);

        AlertDialog.Builder timerDialog = new AlertDialog.Builder(this);
        timerDialog.setView(alertDialogView);
        timerDialog.setTitle(getString(R.string.custom_timer_dialog_title));
        timerDialog.setPositiveButton(getString(R.string.set_button), new SetCustomTimerListener(this));
        timerDialog.setNegativeButton(getString(R.string.cancel_button), new DismissListener(this));
        timerDialog.show();
    }

    // Show a dialog with a "quick tip"
    public final void showQuickTip() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View alertDialogView = inflater.inflate(R.layout.quicktip_dialog, (ViewGroup) findViewById(R.id.layout_tip));
        TextView tipMessage = (TextView) alertDialogView.findViewById(R.id.text_tip);
        // tipIndex must be a valid index into optionLabels.
        tipMessage.setText(BuildFlags.optionLabels[tipIndex]);
        CheckBox checkbox = (CheckBox) alertDialogView.findViewById(R.id.checkbox_show);

        AlertDialog.Builder tipDialog = new AlertDialog.Builder(this);
        tipDialog.setView(alertDialogView);

        tipDialog.setTitle(getString(R.string.quick_tips));
        // Not cancelable; the checkbox is handed to the dismiss listener and the neutral button
        // has its own listener.
        tipDialog.setCancelable(false).setPositiveButton(this.getString(R.string.dismiss_button), new DismissTipListener(this, checkbox))
        .setNeutralButton(this.getString(R.string.next_button), new NextTipListener(this));

        tipDialog.show();
    }

    /*
     * Callbacks
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            // Profile settings
            if (requestCode == 0) {
                // An edited profile is reactivated only if it is the active one, under the name
                // returned in profileNameUpdate when the editor sent data; without data the old
                // name is kept.
                if (editingProfile.equals(lastActiveProfile)) {
                    if (data != null) editingProfile = data.getStringExtra("profileNameUpdate");
                    activateProfile(editingProfile, 0, false);
                }
                refreshProfileList(true);
            }
            else if (requestCode == 1) {
                refreshProfileList(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_listview);

        // Created before the adapter, which keeps this list as its data.
        profileData = new ArrayList();

        // Get theme color
        SharedPreferences PrefMgr = PreferenceManager.getDefaultSharedPreferences(this);
        // Theme "0", or an unset preference, gives cyan; any other value gives magenta.
        if (PrefMgr.getString("themeColorPref", "0").equals("0")) themeIconRes = R.drawable.radio_on_cyan;
        else // theme = Magenta
                themeIconRes = R.drawable.radio_on_mag;

        // Check for debugging
        logger = DebugLog.getInstance(this);

        // write app launch
        logger.log(TAG + ": launch application");

        // Preferences
        twentyFourHour = PrefMgr.getBoolean("twentyFourHrPref", true);

        SharedPreferences acp = getSharedPreferences("ACTIVE_PROFILE", MODE_PRIVATE);
        // One editor collects the conversion and launch flags and is committed once below.
        SharedPreferences.Editor ed = acp.edit();

        // Get the last active profile so we can display it later
        lastActiveProfile = acp.getString("name", "");

        ProfileTimer tm = ProfileTimer.getInstance(getApplicationContext());

        timerText = (TextView)this.findViewById(R.id.text_timer);
        timerText.setVisibility(View.GONE);
        ((View) findViewById(R.id.addProfileButton).getParent()).setVisibility(View.VISIBLE);

        db = new DbAdapter(this);

        // Open/start the database
        try {
            // The database must be open before the conversions and the first list build below.
            db.open();
        }
        catch (SQLException e) { }

        // Link up buttons/views
        addPlusButton = (Button) findViewById(R.id.addPlusButton);
        addProfileButton = (Button) findViewById(R.id.addProfileButton);
        dummyButton = (Button) findViewById(R.id.addDummyButton);
        profileList = (ListView) findViewById(android.R.id.list);
        
        ProfileUpdater profileUpdater = ProfileUpdater.getInstance(this);

        /*
         * Perform database upgrades (if necessary)
         */
        // Check if profile data needs to be converted from a previous version
        boolean convert = acp.getBoolean("convert", false);

        // Check if database has been upgraded before
        boolean dbUpgrade = acp.getBoolean("db_upgrade", true);

        // Icons are converted before the first list build, because refreshProfileList indexes
        // listIcons with the stored value.
        if (convert) {
            convertIconIndexes();
            ed.putBoolean("convert", false);
        }
        // db_upgrade defaults to true, so the whitelist migration runs on the first launch and the
        // flag is then stored as false.
        if (dbUpgrade) { 
            migrateWhitelists();
            ed.putBoolean("db_upgrade", false);
        }

        // Set manual trigger flag to false anytime app is launched from scratch
        ed.putBoolean("manual_trigger", false);
        // Commits the cleared conversion flags and manual_trigger together.
        ed.commit();

        // profileData = arrayList used to link data with profile list's rows
        profileAdapter = new SimpleAdapter(this, profileData, R.layout.profile_crowview, new String[] {"profile_color", "profile_icon", "profile", "status_icon"},
                new int[] {R.id.color, R.id.profile_icon, R.id.text1, R.id.profile_status_icon});

        // Build the table row of profile data
        profileAdapter.setViewBinder(this);
        // The adapter is attached before refreshProfileList fills profileData.
        setListAdapter(profileAdapter); // add data into the adapter

        profileUpdater.migrateDatabase();

        // Create the default profiles if no profiles exist
        int profile_count = db.countRows("profiles");
        // With an empty profiles table, the default profiles are created before the first list
        // build.
        if (profile_count == 0) {
            ProfileUpdater profileManager = ProfileUpdater.getInstance(getApplicationContext());
            profileManager.createDefaultProfiles();
            profileManager.resetInstance();
        }

        refreshProfileList(true);

        // Set listeners
        addPlusButton.setOnClickListener(new BuyClickListener(this));
        addProfileButton.setOnClickListener(new AddProfileClickListener(this));
        profileList.setOnItemLongClickListener(new ProfileItemLongClickListener(this));
        profileList.setOnItemClickListener(new ProfileItemClickListener(this));

        // Set up timer controls
        if (tm.isRunning()) {
            // A timer still running from before is shown again with its stored end time.
            endTime = tm.getEndTimeString();
            updateTimerDisplay();
        }
        else
            timerText.setVisibility(View.GONE);

        // Once the service is started for either reason, the preference is stored as true, so
        // later launches start it regardless of the scenarios.
        if (PrefMgr.getBoolean("enableBgServicePref", false) || profileUpdater.evaluateScenarios() != 0) {
            // Start the background service if it is enabled or needed
            startService(new Intent(this, PSService.class));

            SharedPreferences.Editor bgServicePref = PrefMgr.edit();
            bgServicePref.putBoolean("enableBgServicePref", true);
            bgServicePref.commit();
        }

        profileUpdater.readBatteryLevel();
        profileUpdater.updateLocationType();
        profileUpdater.refreshCalendarRules();
        profileUpdater.scheduleNextPeriodicTimer();

        // Schedule location updates
        profileUpdater.scheduleLocationAlarm("com.zennolin.action.LOCATION_UPDATE", 5000); 

        // Check whether an app launch is pending
        boolean enabled = profileUpdater.checkRules("com.zennolin.action.LAUNCH_APP", false, false);

        // Check if no intended action and no active profile, then start profile (i .e. first time run)
        if (enabled == false && lastActiveProfile.equals("")) {
            // Uses the localized normal-profile name, the same one deleteProfile refuses to
            // delete.
            profileUpdater.activateProfile(getString(R.string.normal), "", "", -1, "", true, true);
            logger.log(TAG + ": Activate profile");
        }

        profileUpdater.updateWidgets();

        profileUpdater.resetInstance();

        // Check for EULA and quicktips
        if (acp.getBoolean("eula", true)) showEula();
        else if (PrefMgr.getBoolean("quickTipPref", true)) showQuickTip();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown before the shared ProfileTimer instance is cleared.
        cancelTimer();
        
        ProfileTimer tm = ProfileTimer.getInstance(this);
        tm.clearInstance();

        profileAdapter = null;
        if (profileData != null) {
            profileData.clear();
            profileData = null;
        }
        if (db != null) {
            // Closes the database; db and the data list are set to null after release.
            db.close();
            db = null;
        }
        
        Log.d("DEBUG", "destroying ProfileActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Menu ids 1 to 6 map to the screens below; any other id goes to the superclass.
            case 1: {
                openProfilePreferences();
            }
            break;
            case 2: {
                openWhitelist();
            }
            break;
            case 3: {
                // The free edition offers Plus instead, as the main screen's Locations item does.
                if (BuildFlags.ProEdition) openLocation();
                else new AlertDialog.Builder(this).setTitle(getString(R.string.location_title))
                        .setMessage(R.string.location_limit_msg).setCancelable(true)
                        .setPositiveButton(getString(R.string.buy), new BuyClickListener(this))
                        .setNegativeButton(getString(R.string.no_thanks), new DismissListener(this)).show();
            }
            break;
            case 4: {
                // Rearranging is offered only when at least one profile exists.
                int profile_count = db.countRows("profiles");
                if (profile_count != 0) openRearrange(1, 0);
                else Toast.makeText(getApplicationContext(), getString(R.string.nothing_rearrange), Toast.LENGTH_SHORT).show();
            }
            break;
            case 5: {
                openAppWall();
            }
            break;
            case 6: {
                openHelp();
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;

    }

    @Override
    protected void onResume() {
        super.onResume();

        ProfileTimer tm = ProfileTimer.getInstance(this);

        // If timer has reached 0, need to hide the timer
        if (!tm.isRunning()) cancelTimer();
        // Without needsRefresh, the list rebuilds only if the active profile changed since it was
        // last built.
        refreshProfileList(needsRefresh);
    }

    @Override
    public boolean setViewValue(View view, Object data, String format) {
        boolean bound = false;

        // Bitmaps and the row colour are bound here; the colour is the bar's background, as on
        // the main screen. Returning false hands every other value back to SimpleAdapter's
        // default binding.
        if (view instanceof ImageView & data instanceof Bitmap) {
            ImageView iv = (ImageView) view;
            Bitmap bitmap = (Bitmap) data;
            iv.setImageBitmap(bitmap);
            bound = true;
        } else if (view.getId() == R.id.color) {
            view.setBackgroundColor((Integer) data);
            bound = true;
        }
        return bound;
    }
    
}
