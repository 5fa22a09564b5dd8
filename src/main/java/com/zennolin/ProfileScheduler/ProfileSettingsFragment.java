/*
 * Builds the app's settings screen from a preference XML and ties each preference to a small
 * listener class that calls back into this fragment. Checkbox listeners reuse updateSummary with
 * the same text pairs set in onCreate. Dialog listeners call backupDatabase or restoreDatabase, or
 * edit ProfileUpdater data. The three location list preferences are kept in static
 * ProfilePreferences fields, so onSharedPreferenceChanged can refresh their summaries while the
 * fragment is resumed. Debug and widget settings are written to the separate "ACTIVE_PROFILE"
 * preferences file. The widget color passes through ColorPickerActivity and comes back in
 * onActivityResult under request code 1000.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class ProfileSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Looks up every preference by its XML key, turns off features the build flags exclude, sets the
   * first summaries, then attaches one listener object per preference.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The preference XML is loaded only on SDK 11 or later; every findPreference key below refers
    // to entries in that resource.
    if(Build.VERSION.SDK_INT >= 11){ // declare the preferences xml file 
      addPreferencesFromResource(R.xml.preferences); 
    }

    Preference restoreProfilePref = (Preference)findPreference("restoreProfilePref");
    Preference restorePref = (Preference)findPreference("restorePref");
    Preference backupPref = (Preference)findPreference("backupPref");
    Preference widgetColorPref = (Preference)findPreference("widgetBgPref");
    Preference openLogPref = (Preference)findPreference("logPref");
    Preference clearDebugLogPref = (Preference)findPreference("clearDebugLogPref");
    CheckBoxPreference tapClosePref = (CheckBoxPreference)findPreference("tapClosePref");
    CheckBoxPreference whitelistPref = (CheckBoxPreference)findPreference("enableWhitelistPref");
    CheckBoxPreference debugPref = (CheckBoxPreference)findPreference("enableDebugLogPref");
    CheckBoxPreference widgetPref = (CheckBoxPreference)findPreference("widgetPopupPref");
    CheckBoxPreference enableRulePref = (CheckBoxPreference)findPreference("enableRulePref");
    CheckBoxPreference bgServicePref = (CheckBoxPreference)findPreference("enableBgServicePref");

    CheckBoxPreference priorityTimerPref = (CheckBoxPreference)findPreference("timerPriorityPref");
    CheckBoxPreference priorityOrientationPref = (CheckBoxPreference)findPreference("orientationPref");
    CheckBoxPreference twentyFourHrPref = (CheckBoxPreference)findPreference("twentyFourHrPref");
    CheckBoxPreference priorityStatusbarIconPref = (CheckBoxPreference)findPreference("statusbarIconPref");

    // These three are stored in static fields rather than locals, so onSharedPreferenceChanged can
    // reach them; each new onCreate replaces them with this instance's preferences.
    ProfilePreferences.locationProviderPreference = (ListPreference)findPreference("locationProviderPref");
    ProfilePreferences.gpsThresholdPreference = (ListPreference)findPreference("gpsThresholdPref");
    ProfilePreferences.locationCheckFreqPreference = (ListPreference)findPreference("locationCheckFreqPref");
    CheckBoxPreference volumeControlPref = (CheckBoxPreference)findPreference("volumeControlPref");

    // Disable features that are unavailable in this build
    if(!BuildFlags.animateMenu){
      // Unchecking before disabling means setChecked also stores the feature as off, not just
      // greyed out.
      whitelistPref.setChecked(false);
      whitelistPref.setEnabled(false);
    }
    if(!BuildFlags.ProEdition){
      widgetPref.setChecked(false);
      widgetPref.setEnabled(false);
    }

    // Change summary of checkbox values to denote enabled or disabled
    updateSummary(twentyFourHrPref, "13:00", "1:00 PM");
    // The click listeners must repeat these same string pairs, or the summary would change wording
    // after the first click; for example TwentyFourHrClickListener reuses "13:00" and "1:00 PM".
    updateSummary(enableRulePref, this.getString(R.string.enabled), this.getString(R.string.disabled));
    updateSummary(whitelistPref, this.getString(R.string.enabled), this.getString(R.string.disabled));
    updateSummary(debugPref, this.getString(R.string.state_on), this.getString(R.string.state_off));
    updateSummary(priorityStatusbarIconPref, this.getString(R.string.state_on), this.getString(R.string.state_off));
    updateSummary(priorityOrientationPref, this.getString(R.string.state_on), this.getString(R.string.state_off));
    updateSummary(volumeControlPref, this.getString(R.string.allow_manual), this.getString(R.string.use_profile_setting));
    updateSummary(widgetPref, this.getString(R.string.widget_popup_pref_on), this.getString(R.string.widget_popup_pref_off));

    // getEntry gives the label of the selected value, so the summary shows the current choice;
    // onSharedPreferenceChanged repeats this after each change.
    ProfilePreferences.locationProviderPreference.setSummary(ProfilePreferences.locationProviderPreference.getEntry());
    ProfilePreferences.gpsThresholdPreference.setSummary(ProfilePreferences.gpsThresholdPreference.getEntry());
    ProfilePreferences.locationCheckFreqPreference.setSummary(ProfilePreferences.locationCheckFreqPreference.getEntry());

    // Attach click listeners to specific preferences
    // Handles restoring the default settings
    restoreProfilePref.setOnPreferenceClickListener(new RestoreDefaultsClickListener(this));
    // Handles restoring backup from SD card
    restorePref.setOnPreferenceClickListener(new RestoreClickListener(this));
    // Handles backing up to SD card
    backupPref.setOnPreferenceClickListener(new BackupClickListener(this));
    // Handles the whitelist checkbox
    whitelistPref.setOnPreferenceClickListener(new WhitelistPrefClickListener(this));
    tapClosePref.setOnPreferenceClickListener(new TapClosePrefClickListener(this));
    widgetPref.setOnPreferenceClickListener(new WidgetPopupPrefClickListener(this));
    // Handle selecting of location providing options
    ProfilePreferences.locationProviderPreference.setOnPreferenceClickListener(new LocationProviderPrefClickListener(this));
    ProfilePreferences.gpsThresholdPreference.setOnPreferenceClickListener(new GpsThresholdPrefClickListener(this));
    ProfilePreferences.locationCheckFreqPreference.setOnPreferenceClickListener(new LocationCheckFreqPrefClickListener(this));
    // Handle clicking of the volume checkbox
    volumeControlPref.setOnPreferenceClickListener(new AllowManualClickListener(this));

    // Listen for preference checkbox clicks 
    priorityTimerPref.setOnPreferenceClickListener(new TimerPriorityClickListener(this));
    twentyFourHrPref.setOnPreferenceClickListener(new TwentyFourHrClickListener(this));
    priorityStatusbarIconPref.setOnPreferenceClickListener(new StatusbarIconClickListener(this));
    enableRulePref.setOnPreferenceClickListener(new EnableRuleClickListener(this));
    // This listener may force the box back on, so it reads the state after the toggle.
    bgServicePref.setOnPreferenceClickListener(new BgServiceClickListener(this));
    debugPref.setOnPreferenceClickListener(new DebugLogClickListener(this)); 
    priorityOrientationPref.setOnPreferenceClickListener(new OrientationClickListener(this));
    openLogPref.setOnPreferenceClickListener(new OpenLogClickListener(this));
    widgetColorPref.setOnPreferenceClickListener(new WidgetColorClickListener(this));
    clearDebugLogPref.setOnPreferenceClickListener(new ClearDebugLogClickListener(this));
  }

  @Override
  public void onDestroy(){
    super.onDestroy();
  }  

  @Override
  public void onPause() {
    super.onPause();
    // Unregistering here and registering in onResume keep the two calls paired, so summary updates
    // run only while the fragment is in front.
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the three list keys change a summary; themeColorPref and every other key fall through
    // without any effect.
    if(key.equals("locationProviderPref")){
      ProfilePreferences.locationProviderPreference.setSummary(ProfilePreferences.locationProviderPreference.getEntry());
    }
    else if(key.equals("locationCheckFreqPref")){
      ProfilePreferences.locationCheckFreqPreference.setSummary(ProfilePreferences.locationCheckFreqPreference.getEntry());
    }
    else if(key.equals("gpsThresholdPref")){
      ProfilePreferences.gpsThresholdPreference.setSummary(ProfilePreferences.gpsThresholdPreference.getEntry());
    }
    else if(key.equals("themeColorPref")){
      // nothing to update
    }
  }

  /**
   * Picks the text from the current checked state: a checked enableRulePref shows the enabled
   * string, an unchecked one shows the disabled string. This is the single summary rule for all
   * checkbox listeners.
   */
  final void updateSummary(CheckBoxPreference pref, String okMsg, String nokMsg ){
    if(pref.isChecked()){
      pref.setSummary(okMsg);
    }
    else{
      pref.setSummary(nokMsg);
    }
  }

  /**
   * Copies the checkbox state into "enable_debug_log" in the "ACTIVE_PROFILE" file. Only when
   * enabling, it logs the version name and shows a dialog. If the package lookup fails, the
   * initial versionName is logged instead.
   */
  final void saveDebugLogSetting(CheckBoxPreference debugPref) {
    String versionName = "";
    SharedPreferences sharedPref = this.getActivity().getSharedPreferences("ACTIVE_PROFILE", android.content.Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sharedPref.edit();
    ed.putBoolean("enable_debug_log", debugPref.isChecked());
    // commit writes synchronously, so the flag is stored before the version line is logged.
    ed.commit();

    if(debugPref.isChecked()){
      try {
        versionName = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0 ).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();	
      }
      DebugLog.getInstance(this.getActivity()).log(versionName);
      this.showDebugLogEnabledDialog();
    }
  }

  /**
   * Shows the reminder only when the whitelist is now checked; unchecking shows nothing.
   */
  final void showWhitelistReminder(CheckBoxPreference whitelistPref) {
    if(whitelistPref.isChecked()){
      Toast.makeText(this.getActivity(), this.getString(R.string.whitelist_reminder), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Starts the color picker with the stored widget color, or 0x88000000 when none is stored.
   * Request code 1000 must match the check in onActivityResult.
   */
  final void pickWidgetColor() {
    SharedPreferences sharedPref = this.getActivity().getSharedPreferences("ACTIVE_PROFILE", android.content.Context.MODE_PRIVATE);
    int color = sharedPref.getInt("widget_bg_color", 0x88000000);
    Intent colorPickerActivity = new Intent(this.getActivity(),ColorPickerActivity.class);
    colorPickerActivity.putExtra("color", color);
    this.startActivityForResult(colorPickerActivity, 1000);  
  }

  /**
   * Called only from saveDebugLogSetting, after the flag has been saved as on.
   */
  private void showDebugLogEnabledDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.debug_log));
    builder.setMessage(getString(R.string.enable_debug_log_msg))
    .setCancelable(true)
    .setNegativeButton(getString(R.string.ok), new DebugLogEnabledOkListener(this));
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Called by ClearDebugLogClickListener right after clearDebugLog.
   */
  final void showDebugLogClearedDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.debug_log));
    builder.setMessage(this.getString(R.string.debug_log_cleared))
    .setCancelable(true)
    .setNegativeButton(getString(R.string.ok), new DebugLogClearedOkListener(this));
    AlertDialog alert = builder.create();
    alert.show();		
  }

  final void clearDebugLog() {
    DebugLog.getInstance(getActivity()).clear();
  }

  /**
   * Runs migrateDatabase on the ProfileUpdater singleton before resetInstance;
   * RestoreDefaultsConfirmListener also ends with resetInstance.
   */
  final void resetSchedule() {
    ProfileUpdater profileUpdater = ProfileUpdater.getInstance(getActivity());
    profileUpdater.migrateDatabase();
    profileUpdater.resetInstance();
  }

  final void openLogActivity() {
    Intent logActivity = new Intent(this.getActivity(), LogActivity.class);
    startActivity(logActivity);
  }

  /**
   * OK hands off to RestoreDefaultsConfirmListener, which rebuilds the default profiles; Cancel
   * uses a listener that does nothing.
   */
  public void showRestoreDefaultsDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.restore_default_settings));
    builder.setMessage(this.getString(R.string.restore_default_msg))
    .setCancelable(true)
    .setPositiveButton(getString(R.string.ok), new RestoreDefaultsConfirmListener(this))
    .setNegativeButton(getString(R.string.cancel), new RestoreDefaultsCancelListener(this));
    AlertDialog alert = builder.create();
    alert.show();		
  }

  /**
   * Runs after the click has toggled the box. Turning it on asks for confirmation: OK keeps it
   * checked and Cancel unchecks it. Turning it off needs no dialog and only refreshes the summary.
   */
  public void showAllowManualDialog(CheckBoxPreference checkboxPref){
    if(checkboxPref.isChecked()){
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(getString(R.string.volume_control_pref));
      builder.setMessage(this.getString(R.string.allow_manual_info))
      .setCancelable(true)
      .setPositiveButton(getString(R.string.ok), new AllowManualConfirmListener(this,checkboxPref))
      .setNegativeButton(getString(R.string.cancel), new AllowManualCancelListener(this,checkboxPref));
      AlertDialog alert = builder.create();
      alert.show();		
    } else{
      updateSummary(checkboxPref, this.getString(R.string.allow_manual), this.getString(R.string.use_profile_setting));
    }
  }

  /**
   * Only the OK button leads to backupDatabase, through BackupConfirmListener.
   */
  public void showBackupDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.backup_dialog_title));
    builder.setMessage(this.getString(R.string.backup_dialog_msg))
    .setCancelable(true)
    .setPositiveButton(getString(R.string.ok), new BackupConfirmListener(this))
    .setNegativeButton(getString(R.string.cancel), new BackupCancelListener(this));
    AlertDialog alert = builder.create();
    alert.show();		
  }

  /**
   * Only the OK button leads to restoreDatabase, through RestoreConfirmListener.
   */
  public void showRestoreDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.restore_dialog_title));
    builder.setMessage(this.getString(R.string.restore_dialog_msg))
    .setCancelable(true)
    .setPositiveButton(getString(R.string.ok), new RestoreConfirmListener(this))
    .setNegativeButton(getString(R.string.cancel), new RestoreCancelListener(this));
    AlertDialog alert = builder.create();
    alert.show();		
  }

  /** 
   * Performs an export of the database to SDCARD
   */
  public void backupDatabase() {
    // Any exception during the copy skips the result dialog and shows the error dialog in the
    // catch block instead.
    try {
      File sd = Environment.getExternalStorageDirectory();
      File data = Environment.getDataDirectory();
      File bkdir = new File(sd.getAbsolutePath()+"/ProfileScheduler");
      // The backup folder is made before the mount check; mkdirs does nothing if the folder
      // already exists.
      bkdir.mkdirs();

      String msg = "";

      // Both a mounted card and a writable root are required; otherwise the user sees sd_not_ready
      // and nothing is copied.
      if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && sd.canWrite()){

        // ProEdition is checked first, so it wins when TestBuild is also set; restoreDatabase
        // repeats this choice and the two must stay the same.
        String packagePath = "/data/com.zennolin.ProfileScheduler/databases/ProfileSchedulers";
        if(BuildFlags.ProEdition){
          packagePath = "/data/com.zennolin.ProfileSchedulerPlus/databases/ProfileSchedulers";
        } else if(BuildFlags.TestBuild){
          packagePath = "/data/com.zennolin.ProfileSchedulerNDoo/databases/ProfileSchedulers";
        }
        // packagePath is resolved under the system data directory, not the app's own files
        // directory.
        File currentDB = new File(data, packagePath);
        File backupDB = new File(bkdir, "ProfileScheduler.db");

        if (currentDB.exists()) {
          FileInputStream fin = new FileInputStream(currentDB);
          // Opening a FileOutputStream truncates any earlier ProfileScheduler.db, so each backup
          // replaces the last one.
          FileOutputStream fout = new FileOutputStream(backupDB);

          FileChannel src = fin.getChannel();
          FileChannel dst = fout.getChannel();
          // Copies src.size() bytes into the destination starting at position 0, so the whole
          // database file is written in one transfer.
          dst.transferFrom(src, 0, src.size());

          src.close();
          dst.close();
          fin.close();
          fout.close();	

          msg = this.getString(R.string.backup_complete_msg);
        } else {
          // Nothing to back up is told as a failed backup, not left blank.
          msg = this.getString(R.string.backup_error_msg);
        }
      } else{
        msg = this.getString(R.string.sd_not_ready);
      }

      // A single result dialog reports all three outcomes, with msg set by whichever branch ran.
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(this.getString(R.string.backup_dialog_title));
      builder.setMessage(msg)
      .setCancelable(true)
      .setNegativeButton(this.getString(R.string.ok), new BackupDoneOkListener(this));
      AlertDialog alert = builder.create();
      alert.show();		

    } catch (Exception e) {
      // The error dialog carries the alert icon, so it looks different from the normal result
      // dialog.
      e.printStackTrace();
      // Display error dialog
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(this.getString(R.string.error_title));
      builder.setIcon(android.R.drawable.ic_dialog_alert);
      builder.setMessage(this.getString(R.string.backup_error_msg))
      .setCancelable(true)
      .setNegativeButton(this.getString(R.string.ok), new BackupErrorOkListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

  /** 
   * Performs an import of the database from SDCARD
   */
  public void restoreDatabase(){
    try {
      File sd = Environment.getExternalStorageDirectory(); 
      File data = Environment.getDataDirectory();
      File bkdir = new File(sd.getAbsolutePath()+"/ProfileScheduler");
      bkdir.mkdirs();

      // This must stay the same as the path chosen in backupDatabase, or a restore would write to
      // a different file than the backup read.
      String packagePath = "/data/com.zennolin.ProfileScheduler/databases/ProfileSchedulers";
      if(BuildFlags.ProEdition){
        packagePath = "/data/com.zennolin.ProfileSchedulerPlus/databases/ProfileSchedulers";
      } else if(BuildFlags.TestBuild){
        packagePath = "/data/com.zennolin.ProfileSchedulerNDoo/databases/ProfileSchedulers";
      }
      File currentDB = new File(data, packagePath);
      File backupDB = new File(bkdir, "ProfileScheduler.db"); 

      String msg;

      String state = Environment.getExternalStorageState();
      // Only the mounted state is checked, with no canWrite test, because this direction reads
      // from the card.
      if (Environment.MEDIA_MOUNTED.equals(state)) { 

        // If no backup file exists, the live database is never opened and stays as it was.
        if (backupDB.exists()) {
          FileInputStream fin = new FileInputStream(backupDB);
          // Opening this stream truncates the live database before the copy, so a failure partway
          // leaves it incomplete.
          FileOutputStream fout = new FileOutputStream(currentDB);

          FileChannel src = fin.getChannel();
          FileChannel dst = fout.getChannel();
          dst.transferFrom(src, 0, src.size());

          src.close();
          dst.close();
          fin.close();
          fout.close();	

          msg = this.getString(R.string.restore_complete_msg);
        } else{
          msg = this.getString(R.string.backup_not_found);
        }
      } else{
        msg = this.getString(R.string.sd_not_ready);
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(this.getString(R.string.restore_dialog_title));
      builder.setMessage(msg)
      .setCancelable(true)
      .setNegativeButton(this.getString(R.string.ok), new CancelAndRefreshListener(this));
      AlertDialog alert = builder.create();
      alert.show();	
    } catch (Exception e) {
      e.printStackTrace();
      // Display restore error dialog

      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(this.getString(R.string.error_title));
      // Failed restores reuse the backup error text under the generic error title.
      builder.setMessage(this.getString(R.string.backup_error_msg))
      .setCancelable(true)
      .setNegativeButton(this.getString(R.string.ok), new RestoreErrorOkListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    }
  } 

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only a RESULT_OK reply to request 1000 is handled; a cancelled picker leaves the stored
    // color unchanged.
    if ((resultCode == Activity.RESULT_OK) && (requestCode == 1000)) {  
      // If the reply has no "color" extra, the same default as pickWidgetColor is stored.
      int color = data.getIntExtra("color",0x88000000);
      SharedPreferences sharedPref = this.getActivity().getSharedPreferences("ACTIVE_PROFILE", android.content.Context.MODE_PRIVATE);
      SharedPreferences.Editor ed = sharedPref.edit();
      ed.putInt("widget_bg_color", color);
      // The color is committed before either broadcast goes out, so it is already stored when the
      // widget providers handle the update.
      ed.commit();

      // Each widget provider gets an explicit APPWIDGET_UPDATE broadcast, one for the large widget
      // and one for the small one.
      Intent updateWidgetIntent = new Intent(this.getActivity(), MyWidgetProvider.class);
      updateWidgetIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");					
      this.getActivity().sendBroadcast(updateWidgetIntent);

      Intent updateMiniWidgetIntent = new Intent(this.getActivity(), MySmallWidgetProvider.class);
      updateMiniWidgetIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");					
      this.getActivity().sendBroadcast(updateMiniWidgetIntent); 

    }
  }
}
