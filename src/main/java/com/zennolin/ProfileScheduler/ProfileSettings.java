/*
 * Shows one profile's settings as a screen of rows and lets the user edit them. Existing profiles
 * are read from DbAdapter by the name passed in the intent, and new ones get default values. The
 * loaded values live in the activity's fields. Row taps either cycle a three-state field in place,
 * open a dialog, or start a child activity whose answer comes back through onActivityResult by
 * request code. onPause writes the fields back with insertProfile or updateProfile, but only once
 * changed is true. A name change is applied to scenario and whitelist rows straight away, so
 * leaving without saving has to rename them back.
 */
package com.zennolin.ProfileScheduler;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.zennolin.ProfileSchedulerPlus.R;

import java.util.List;

@TargetApi(11)
public class ProfileSettings extends SettingsBaseActivity {
	/**
	 * Banner view, created by setupAds only when BuildFlags.ProEdition is false; onDestroy tears
	 * it down only if it exists.
	 */
	private com.google.ads.AdView adView;
		
	/**
	 * Opened in onCreate and closed and nulled in onDestroy. onPause and the rename helpers use it
	 * in between.
	 */
	DbAdapter database;
	/**
	 * Holds the dialog most recently shown by the wallpaper, timeout, brightness, name or icon
	 * dialog methods. IconGridClickListener cancels it after a pick, so at that moment it must
	 * still be the icon dialog.
	 */
	Dialog currentDialog;
	/**
	 * String form of the chosen sound URIs. An empty string means silent, both for the summaries
	 * built in onCreate and when the picker returns no URI.
	 */
	private String ringtoneUri, notifUri;
	/**
	 * Stored as "package,className", built from the ApplicationListActivity result; getAppLabel
	 * reads only the part after the comma to find the label.
	 */
	private String startApp = "", closeApp = "";
	
	/**
	 * An empty string keeps the current wallpaper, "no_wallpaper" removes it, and any other value
	 * is a file path whose last segment becomes the row summary.
	 */
	String wallpaperPath = "";
	/**
	 * _id of the loaded row, passed to updateProfile. For a stored profile it also supplies the
	 * fallback row order and palette color.
	 */
	private int profileId;
	String profileName;
	/**
	 * iconIndex indexes BuildFlags.listIcons and changes on an icon pick. originalIconIndex keeps
	 * the stored index and is saved alongside it.
	 */
	int iconIndex, originalIconIndex = 0;
	int color;
	/**
	 * changed gates every database write in onPause. whitelistChanged becomes true once the
	 * whitelist activity has returned, and from then on openWhitelist reports the profile as not
	 * new.
	 */
	boolean iconStatus = true, isNew, changed = false, whitelistChanged = false;
	boolean enableWhitelist = true;
	
	/**
	 * Declared defaults, overwritten in onCreate by the stored row or by -1 for a new profile. A
	 * volume of -1 makes the summary show the stream's current level in parentheses instead of a
	 * number.
	 */
	int ringVolume = 3, notifVolume = 3;
	int alarmVolume = 3, mediaVolume = 5;
	int systemVolume = 2, voiceVolume = 3;
	/**
	 * Three-state values cycled -1, 0, 1 by the vibrate dialog and summarised through
	 * ProfileUtils.buildRingerStatus.
	 */
	int ringVibrate = -1, notifVibrate = -1;
	private int vibrateMode = -1;
	/**
	 * On API 18 and later this cycles -1, 0, 1 like the other rows and is forced to -1 on unrooted
	 * devices. Below API 18 the checkbox path sets only 1 or -1.
	 */
	int airplaneState = 0;
	int wifiState = -1, bluetoothState = -1, mobileNetworkState = -1;
	/**
	 * gpsState and autosyncState also cycle -1, 0, 1 and back to -1 on tap.
	 */
	int gpsState = -1, autosyncState = -1;
	int speakerState = -1, hapticState = -1;
	int audibleTouchState = -1, autorotateState = -1;
	/**
	 * Nothing in this class edits these values except onCreate resetting extraStateA and nfcState
	 * to -1. They are passed unchanged into insertProfile and updateProfile.
	 */
	private int extraStateA = -1, extraStateB = -1;
	private int nfcState = -1;
	private String extraString = "";	
	/**
	 * -2 means automatic, -1 means no change, and 0 to 255 is a fixed level from the dialog's seek
	 * bar. brightnessValue is the level the dialog works with, and systemBrightness is read from
	 * Settings.System in onCreate.
	 */
	int brightness = -1;
	int brightnessCache;
	int brightnessValue, systemBrightness;
	/**
	 * Labels from R.array.entries_timeout. timeoutIndex indexes this array and is the value
	 * stored, and timeoutLabel is the text written into the row summary.
	 */
	CharSequence[] timeoutEntries;
	int timeoutIndex = 1;
	String timeoutLabel;
	String pendingTimeoutLabel;
	int pendingTimeoutIndex;
	/**
	 * Stays -1 until onCreate sets it. A stored -1 falls back to profileId, and a new profile
	 * takes the current count of profile rows.
	 */
	private int rowOrder = -1;
	
	/**
	 * Note row shown only on API 18 and later, where the airplane row also depends on root.
	 */
	private View airplaneInfo;
	View profileNamePref;
	private View iconPref, iconStatusbarPref; 
	private View volumePref;
	View vibratePref;
	private View ringtonePref, notificationSoundPref;
	private View speakerPref, airplaneModePref;
	View wifiPref, bluetoothPref, mobileDataPref;
	private View whitelistPref, selectWhitelistPref;
	View brightnessPref, timeoutPref;
	private View gpsPref, autosyncPref, autorotatePref;
	View wallpaperPref;
	private View audibleTouchPref, hapticPref;
	private View colorPref;
	private View startAppPref, closeAppPref;
	ImageView iconImage, colorImage;
	
	/**
	 * Pixels for 10dp at the screen density, computed in onCreate. For example, at density 2.0 it
	 * is (int)(20 + 0.5) = 20.
	 */
	public static int dpUnit;
	
	/**
	 * Moves every profile_whitelist row filed under the current profileName to newName. It matches
	 * on the old name, so it must run before profileName is reassigned; a null cursor or no match
	 * changes nothing.
	 */
	void updateWhitelistProfile(String newName) {
		Cursor cursor = database.getRowsByColumn("profile_whitelist", "profile", profileName);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					database.setWhitelistProfile(id, newName);
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	/**
	 * Renames the profile in two columns of the scenario table: the rows whose profile matches and
	 * the rows whose next_profile matches. Like updateWhitelistProfile, it relies on profileName
	 * still holding the old name.
	 */
	void renameProfileInScenarios(String newName) {
		Cursor scenarios = database.getRowsByColumn("scenario", "profile", profileName);
		if (scenarios != null) {
			if (scenarios.moveToFirst()) {
				do {
					int scenarioId = scenarios.getInt(scenarios.getColumnIndex("_id"));
					database.setScenarioProfile(scenarioId, newName);
				} while(scenarios.moveToNext());
			}
			scenarios.close();
		}
		Cursor subscenarios = database.getRowsByColumn("scenario", "next_profile", profileName);
		if (subscenarios != null) {
			if (subscenarios.moveToFirst()) {
				do {
					int scenarioId = subscenarios.getInt(subscenarios.getColumnIndex("_id"));
					database.updateScenarioColumn(scenarioId, "next_profile", newName);
				} while(subscenarios.moveToNext());
			}
			subscenarios.close();
		}
	}
	
	private String getAppLabel(String appString) {
		String[] split = appString.split(",");
		String none = "<" + getString(R.string.state_none) + ">";
		String result = none;
		String className = "";
		// For example, "com.example,com.example.Main" gives className "com.example.Main", which is
		// compared only with activity class names.
		if (split.length > 1) {
    		className = split[1];
    		
    		final PackageManager pm = getPackageManager();
        	//launcher activities of installed apps
        	final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        	mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        	final List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
        	for (ResolveInfo ri : activities) {
        		if (ri.activityInfo.name.equals(className)) {
        			result = (String)ri.activityInfo.loadLabel(pm);
        		}
        	}
    	} else {
    		return none;
    	}
		return result;
	}
	
	/**
	 * Appends a banner to main_layout and starts loading it; onCreate calls this only for the
	 * non-pro edition.
	 */
	private void setupAds() {
    	adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "YOUR_AD_UNIT_ID");
    	LinearLayout ll = (LinearLayout) findViewById(R.id.main_layout);
    	ll.addView(adView);
    	adView.loadAd(new AdRequest());
    }

	/**
	 * Builds the vibrate dialog with a call row and a notification row. Each tap changes
	 * ringVibrate or notifVibrate at once and redraws that row's icon.
	 */
	final void showVibrateDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.vibrate_layout,
		                               (ViewGroup) findViewById(R.id.layout_vibrate));
		View ringerPref = layout.findViewById(R.id.ringer_vibrate_pref);
		View notifPref = layout.findViewById(R.id.notif_vibrate_pref);
		
		setTitleResource(ringerPref, R.string.incoming_call);
		setTitleResource(notifPref, R.string.notification);
		setThreeStateIcon(ringerPref, ringVibrate);
		setThreeStateIcon(notifPref, notifVibrate);
		
		ringerPref.setOnClickListener(new OnClickListener() { //toggle vibrate mode
			public void onClick(View v) {
				// Cycles -1, 0, 1 and wraps back to -1; for example, 1 becomes 2, which fails the
				// bound and turns into -1.
				ringVibrate++;
				if (ringVibrate > 1) {
					ringVibrate = -1;
				}
				setThreeStateIcon(v, ringVibrate);
			}
		});
		
		notifPref.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				notifVibrate++;
				if (notifVibrate > 1) {
					notifVibrate = -1;
				}
				setThreeStateIcon(v, notifVibrate);
			}
		});
		
		//set layout for alert dialog
		alertDialogBuilder.setView(layout);
		alertDialogBuilder.setTitle(getString(R.string.vibrate_pref));
		
		// The taps have already changed the fields. OK only rebuilds the summary text from them;
		// Cancel puts back the values the dialog opened with.
		alertDialogBuilder.setPositiveButton(R.string.ok, new VibrateOkListener());
		// The constructor arguments are read here, before any tap, which is how the listener holds
		// the opening values.
		alertDialogBuilder.setNegativeButton(R.string.cancel, new VibrateCancelListener(ringVibrate, notifVibrate));

		alertDialogBuilder.show();
	}
	
	/**
	 * Rebuilds the vibrate row's summary from the two fields the taps have already set.
	 */
	private class VibrateOkListener implements android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			setSummaryText(vibratePref, ProfileUtils.buildRingerStatus(ProfileSettings.this, ringVibrate, notifVibrate));
			dialog.dismiss();
		}
	}
	
	/**
	 * Holds the two vibrate values captured when the dialog was built and writes them back on
	 * Cancel.
	 */
	private class VibrateCancelListener implements android.content.DialogInterface.OnClickListener {
		final int ringVibrateBefore;
		final int notifVibrateBefore;

		VibrateCancelListener(int ringVibrateBefore, int notifVibrateBefore) {
			this.ringVibrateBefore = ringVibrateBefore;
			this.notifVibrateBefore = notifVibrateBefore;
		}

		public void onClick(DialogInterface dialog, int which) {
			ringVibrate = ringVibrateBefore;
			notifVibrate = notifVibrateBefore;
			dialog.dismiss();
		}
	}
	
	/**
	 * Any result other than RESULT_OK returns at once and leaves every field as it was. Otherwise
	 * the request code picks the branch: 1 ringtone, 2 notification sound, 4 wallpaper, 5 start
	 * app, 8 close app, 6 volumes, 7 whitelist and 9 color.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode != RESULT_OK) {
    		return;
    	}
    	if (requestCode == 1) {
    		if (data != null) {
    			// The picker returns a null URI when Silent is picked, which stores "" and leaves
    			// the summary at the silent text.
    			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
    			String selection = getString(R.string.silent);
    			if (uri != null) {
    				ringtoneUri = uri.toString();
    				// If getRingtone yields null, getTitle throws a NullPointerException. A
    				// default URI then shows the default label with "(silent)" after it, and any
    				// other URI shows plain silent.
    				boolean isDefault = RingtoneManager.isDefault(uri);
    				if (isDefault) {
    					try {
    						Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
    						selection = r.getTitle(this);
    					} catch (NullPointerException ex) {
    						selection = getString(R.string.default_ringtone) + " (" + getString(R.string.silent) + ")";
    					}
    				} else {
    					try {
    						Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
    						selection = r.getTitle(this);
    					} catch (NullPointerException ex) {
    						selection = getString(R.string.silent);
    					}
    				}
    			} else {
    				ringtoneUri = "";
    			}
    			setSummaryText(ringtonePref, selection);
    		}
    		
    	} else if (requestCode == 2) {
    		if (data != null) {
    			// Same handling as request 1, applied to notifUri and the notification row.
    			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
    			String selection = getString(R.string.silent);
    			if (uri != null) {
    				notifUri = uri.toString();
    				boolean isDefault = RingtoneManager.isDefault(uri);
    				if (isDefault) {
    					try {
    						Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(notifUri));
    						selection = r.getTitle(this);
    					} catch (NullPointerException ex) {
    						selection = getString(R.string.default_ringtone) + " (" + getString(R.string.silent) + ")";
    					}
    				} else {
    					try {
    						Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(notifUri));
    						selection = r.getTitle(this);
    					} catch (NullPointerException ex) {
    						selection = getString(R.string.silent);
    					}
    				}
    			} else {
    				notifUri = "";
    			}
    			setSummaryText(notificationSoundPref, selection);
    		}
    		
    	} else if (requestCode == 4) {
        	try {
            	String name = "";
            	// A null data intent throws inside this try, so the exception is only printed and
            	// the wallpaper row is left as it was.
            	Uri result = data.getData();
            	if (result != null) {
            		// If getPathFromUri gives null, the name stays empty, the summary is blanked
            		// and the wallpaper is left unchanged ("").
            		wallpaperPath = getPathFromUri(result);
            		if (wallpaperPath != null) {
            			// For example, "/storage/Pictures/beach.jpg" gives index 17 and the name
            			// "beach.jpg"; a path without a slash gives -1, so the whole string is
            			// kept.
            			int index = wallpaperPath.lastIndexOf("/");
            			name = wallpaperPath.substring(index + 1);
            		} else {
            			wallpaperPath = "";
            		}
            	}
	            setSummaryText(wallpaperPref, name);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	} else if (requestCode == 5) {
       		// Extras come from ApplicationListActivity. For example, package "com.a" and class
       		// "com.a.Main" are stored as "com.a,com.a.Main", and the app name goes into the
       		// summary.
       		String path = data.getStringExtra("packageName");
       		String label = data.getStringExtra("appName");
       		String component = data.getStringExtra("className");
       		startApp = path + "," + component;
       		setSummaryText(startAppPref, label);
       		
    	} else if (requestCode == 8) {
       		// Same as request 5, but the result fills closeApp and the close-app row.
       		String path = data.getStringExtra("packageName");
       		String label = data.getStringExtra("appName");
       		String component = data.getStringExtra("className");
       		closeApp = path + "," + component;
       		Log.d("DEBUG", "processName:" + closeApp);
       		setSummaryText(closeAppPref, label);
       		
    	} else if (requestCode == 6) {
    		// Each key is the one VolumePrefListener sent. A missing extra keeps the level the
    		// field already had.
    		ringVolume = data.getIntExtra("RINGTONE", ringVolume);
    		notifVolume = data.getIntExtra("NOTIFICATION", notifVolume);
    		alarmVolume = data.getIntExtra("ALARM", alarmVolume);
    		mediaVolume = data.getIntExtra("MEDIA", mediaVolume);
    		systemVolume = data.getIntExtra("SYSTEM", systemVolume);
    		voiceVolume = data.getIntExtra("VOICE", voiceVolume);
    		
    		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			String relative = "";
			// The system level appears in this summary only when ProfileUtils.isIcsOrLater returns
			// false.
			if (!ProfileUtils.isIcsOrLater()) {
				relative = getString(R.string.text_system) + "=" + (systemVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + ")" : systemVolume) + ", ";
			}
    		// A level of -1 shows the stream's current volume in parentheses. For example,
    		// ringVolume -1 with the ring stream at 5 gives "=(5)" after the ringtone label, while
    		// ringVolume 4 gives "=4".
    		String volumeString = getString(R.string.text_ringtone) + "=" + (ringVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_RING) + ")" : ringVolume) + ", " +
		                       getString(R.string.text_notification) + "=" + (notifVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + ")" : notifVolume) + ", " +
		                       getString(R.string.text_alarm) + "=" + (alarmVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_ALARM) + ")" : alarmVolume) + ", " +
		                       getString(R.string.text_media) + "=" + (mediaVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + ")" : mediaVolume) + ", " + relative +
		                       getString(R.string.text_voice) + "=" + (voiceVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + ")": voiceVolume);
			setSummaryText(volumePref, volumeString);
			
    	} else if (requestCode == 7) {
    		// whitelistChanged is set whatever the outcome. A false or missing success flag only
    		// clears the check mark on the whitelist row.
    		boolean success = data.getBooleanExtra("profile_whitelist", false);
    		whitelistChanged = true;
    		if (!success) {
    			setCheckedState(whitelistPref, false);
    		}
    		
    	} else if (requestCode == 9) {
    		// A missing extra gives -1, which is drawn as the background color as it stands.
    		color = data.getIntExtra("color", -1);
    		colorImage.setBackgroundColor(color);
    	}
    }
	
	/**
	 * Sets the title of each row view. The views must already have been looked up in onCreate.
	 */
	private void initPreferenceLabels() {
        setTitleResource(profileNamePref, R.string.profile_name);
		setTitleResource(iconPref, R.string.icon_name);
		setTitleResource(colorPref, R.string.color);
        setTitleResource(iconStatusbarPref, R.string.icon_statusbar);
        setTitleResource(volumePref, R.string.volume_pref);
        setTitleResource(vibratePref, R.string.vibrate_pref);
        setTitleResource(ringtonePref, R.string.phone_ringtone);
        setTitleResource(notificationSoundPref, R.string.notification_sound);
        setTitleResource(speakerPref, R.string.speaker_pref);
        setTitleResource(airplaneModePref, R.string.airplane_mode);
        setTitleResource(wifiPref, R.string.wifi_pref);
        setTitleResource(bluetoothPref, R.string.bluetooth_pref);
        setTitleResource(mobileDataPref, R.string.mobilenetwork_pref);
        setTitleResource(brightnessPref, R.string.brightness_pref);
        setTitleResource(timeoutPref, R.string.timeout_pref);
        setTitleResource(gpsPref, R.string.gps_pref);
        setTitleResource(autosyncPref, R.string.autosync_pref);
        setTitleResource(autorotatePref, R.string.orientation_pref_title);
        setTitleResource(wallpaperPref, R.string.wallpaper_pref);
        setTitleResource(audibleTouchPref, R.string.audible_touch_pref);
        setTitleResource(hapticPref, R.string.haptic_pref);
        setTitleResource(startAppPref, R.string.application_pref_title);
        setTitleResource(closeAppPref, R.string.close_app);
        setTitleResource(whitelistPref, R.string.enable_whitelist_title);
        setTitleResource(selectWhitelistPref, R.string.select_whitelist_title);
	}
	
	/**
	 * Offers three choices with nothing preselected (index -1). WallpaperItemListener handles the
	 * pick.
	 */
	final void showWallpaperDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		String[] items = {
			getString(R.string.state_no_change), getString(R.string.no_wallpaper), getString(R.string.select_picture)
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_wallpaper_title);
		builder.setSingleChoiceItems(items, -1, new WallpaperItemListener());
		currentDialog = builder.show();
	}
	
	private class WallpaperItemListener implements android.content.DialogInterface.OnClickListener {
		/**
		 * Index 0 stores "" (no change), index 1 stores the "no_wallpaper" marker, and index 2
		 * starts the image chooser, whose answer arrives later as request 4. The list dialog is
		 * dismissed in all three cases.
		 */
		public void onClick(DialogInterface dialog, int indexBase) {		
            if (indexBase == 0) {
            	wallpaperPath = "";
            	setSummaryResource(wallpaperPref, R.string.state_no_change);
            } else if (indexBase == 1) {
            	wallpaperPath = "no_wallpaper";
            	setSummaryText(wallpaperPref, "");
            	setSummaryResource(wallpaperPref, R.string.no_wallpaper);
            } else {
            	pickWallpaper();
            }
			dialog.dismiss();
		}
	}
	
	/**
	 * Preselects the stored timeoutIndex.
	 */
	final void showTimeoutDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Resets the label to the stored entry, so pressing OK without tapping a row still has
		// text for the summary. timeoutEntries must be loaded, and timeoutIndex must be within its
		// range.
		timeoutLabel = timeoutEntries[timeoutIndex].toString();
		
		alertDialogBuilder.setSingleChoiceItems(R.array.entries_timeout, timeoutIndex, new TimeoutItemListener());	
		
		alertDialogBuilder.setTitle(getString(R.string.timeout_pref));
		
		alertDialogBuilder.setPositiveButton(R.string.ok, new TimeoutOkListener());
		alertDialogBuilder.setNegativeButton(R.string.cancel, new TimeoutCancelListener());
		currentDialog = alertDialogBuilder.show();
	}
	
	//DIALOG: BRIGHTNESS OPTIONS 
	final void showBrightnessDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		final String MAX_VALUE = String.valueOf(255);
		View layout = inflater.inflate(R.layout.brightness_layout,
		                               (ViewGroup) findViewById(R.id.layout_brightness));
		final TextView brightnessText = (TextView) layout.findViewById(R.id.text_brightness);
		SeekBar brightnessSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_brightness);
		final CheckBox autoCheckBox = (CheckBox) layout.findViewById(R.id.checkbox_auto);
		final CheckBox noChangeCheckBox = (CheckBox) layout.findViewById(R.id.checkbox_default);
		
		brightnessSeekBar.setMax(255);

		// Automatic hides everything but the auto checkbox. No change hides the bar and text but
		// keeps both checkboxes. A fixed level shows the bar at the stored value.
		if (brightness == -2) {
			autoCheckBox.setChecked(true);
			noChangeCheckBox.setChecked(false);
			brightnessValue = systemBrightness;
			noChangeCheckBox.setVisibility(View.GONE);
			brightnessSeekBar.setVisibility(View.GONE);
			brightnessText.setVisibility(View.GONE);
		} else if (brightness == -1) {
			autoCheckBox.setChecked(false);
			noChangeCheckBox.setChecked(true);
			brightnessValue = systemBrightness;
			brightnessSeekBar.setProgress(brightnessValue);
			brightnessSeekBar.setVisibility(View.GONE);
			brightnessText.setVisibility(View.GONE);
		} else {
			autoCheckBox.setChecked(false);
			noChangeCheckBox.setChecked(false);
			brightnessSeekBar.setVisibility(View.VISIBLE);
			brightnessText.setVisibility(View.VISIBLE);
			brightnessValue = brightness;
		}
		
		// In the auto and no-change modes brightnessValue holds systemBrightness, so the bar
		// starts at the screen's current level if the user later unchecks them.
		brightnessSeekBar.setProgress(brightnessValue);
		brightnessText.setText(String.valueOf(brightnessSeekBar.getProgress()) + "/" + MAX_VALUE);
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessLabelListener(brightnessText, MAX_VALUE));
	    autoCheckBox.setOnCheckedChangeListener(new AutoBrightnessCheckListener(noChangeCheckBox, brightnessSeekBar, brightnessText));
	    noChangeCheckBox.setOnCheckedChangeListener(new NoBrightnessChangeCheckListener(brightnessSeekBar, brightnessText, autoCheckBox)); 
		
		//set layout for alert dialog
		alertDialogBuilder.setView(layout);
		alertDialogBuilder.setTitle(getString(R.string.brightness_pref));
		
		alertDialogBuilder.setPositiveButton(R.string.ok, new BrightnessOkListener(autoCheckBox, noChangeCheckBox, brightnessSeekBar));
		alertDialogBuilder.setNegativeButton(R.string.cancel, new BrightnessCancelListener());
		currentDialog = alertDialogBuilder.show();
	}
	
	/**
	 * Checking auto clears and hides the no-change box, so at most one of the two is checked.
	 * Unchecking shows the level controls again and puts brightnessValue back to the stored
	 * brightness.
	 */
	private class AutoBrightnessCheckListener implements OnCheckedChangeListener {
		final CheckBox noChangeCheckBox;
		final SeekBar levelBar;
		final TextView levelText;
		
		AutoBrightnessCheckListener(CheckBox noChangeCheckBox, SeekBar levelBar, TextView levelText) {
			this.noChangeCheckBox = noChangeCheckBox;
			this.levelBar = levelBar;
			this.levelText = levelText;
		}
		
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    	if (isChecked) {
	    		noChangeCheckBox.setChecked(false);
	    		noChangeCheckBox.setVisibility(View.GONE);
	    		levelBar.setVisibility(View.GONE);
	    		levelText.setVisibility(View.GONE);
	    		brightnessValue = systemBrightness;
	    	} else {
				noChangeCheckBox.setVisibility(View.VISIBLE);
				levelBar.setVisibility(View.VISIBLE);
				levelText.setVisibility(View.VISIBLE);
				brightnessValue = brightness;
	    	}
	    }
    }
	
	/**
	 * Keeps the text under the bar in the form "progress/255"; for example, 128 shows "128/255".
	 */
	private class BrightnessLabelListener implements OnSeekBarChangeListener {
		final TextView levelText;
		final String maxValue;
		
		BrightnessLabelListener(TextView levelText, String maxValue) {
			this.levelText = levelText;
			this.maxValue = maxValue;
		}
		
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    	levelText.setText(String.valueOf(progress) + "/" + maxValue);
	    }

		public void onStartTrackingTouch(SeekBar seekBar) {
			//do nothing
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			//do nothing
		}
	}	
	
	/**
	 * Mirrors the auto listener: checking no-change hides the level controls and clears and hides
	 * the auto box, and unchecking shows all three again.
	 */
	private class NoBrightnessChangeCheckListener implements OnCheckedChangeListener {
		final SeekBar levelBar;
		final TextView levelText;
		final CheckBox autoCheckBox;
		
	    public NoBrightnessChangeCheckListener(SeekBar levelBar, TextView levelText, CheckBox autoCheckBox) {
	    	this.levelBar = levelBar;
	    	this.levelText = levelText;
	    	this.autoCheckBox = autoCheckBox;
	    }
	    
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    	if (isChecked) {
	    		levelBar.setVisibility(View.GONE);
	    		levelText.setVisibility(View.GONE);
	    		autoCheckBox.setChecked(false);
	    		autoCheckBox.setVisibility(View.GONE);
	    	} else {
				levelBar.setVisibility(View.VISIBLE);
				levelText.setVisibility(View.VISIBLE);
				autoCheckBox.setVisibility(View.VISIBLE);
	    	}
	    }
   	}	
	
	/**
	 * Reads the dialog's controls only when OK is pressed. Auto is checked first, then no-change,
	 * then the bar.
	 */
	private class BrightnessOkListener implements android.content.DialogInterface.OnClickListener {
		final CheckBox autoCheckBox;
		final CheckBox noChangeCheckBox;
		final SeekBar levelBar;
		
		BrightnessOkListener(CheckBox autoCheckBox, CheckBox noChangeCheckBox, SeekBar levelBar) {
			this.autoCheckBox = autoCheckBox;
			this.noChangeCheckBox = noChangeCheckBox;
			this.levelBar = levelBar;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			if (autoCheckBox.isChecked()) {
				brightness = -2;
				brightnessValue = systemBrightness;
				setSummaryResource(brightnessPref, R.string.state_auto);
			} else if (noChangeCheckBox.isChecked()) {
				brightness = -1;
				brightnessValue = systemBrightness;
				setSummaryResource(brightnessPref, R.string.state_no_change);
			} else {
				// For example, a bar left at 128 stores brightness 128 and shows "128" as the
				// summary.
				brightness = levelBar.getProgress();
				brightnessValue = brightness;
				setSummaryText(brightnessPref, String.valueOf(brightnessValue));
			}
		}
	}
		
	/**
	 * Edits the name in a one-line field capped at 15 characters, with the cursor placed after the
	 * current name. profileName must not be null here, because its length is read.
	 */
	final void showNameDialog() { 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		InputFilter[] FilterArray = new InputFilter[1]; 
		FilterArray[0] = new InputFilter.LengthFilter(15);
		
		EditText input = new EditText(this);
		input.setText(profileName);
		input.setFilters(FilterArray);
		input.setSelection(profileName.length());
		
		alertDialogBuilder.setTitle(getString(R.string.profile_name));
		alertDialogBuilder.setView(input);
		
		alertDialogBuilder.setPositiveButton(R.string.ok, new ProfileNameListener(this, input));
		alertDialogBuilder.setNegativeButton(R.string.cancel, new ProfileNameCancelListener());
		currentDialog = alertDialogBuilder.show();
	}
	
	/**
	 * Only dismisses. brightness keeps its value, though brightnessValue may already have been
	 * changed by the checkbox listeners.
	 */
	private class BrightnessCancelListener implements android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Shows the icons in a four-column grid with only a Cancel button. A tap on a cell both picks
	 * the icon and closes the dialog through currentDialog.
	 */
	final void showIconDialog() { 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(llp);
		ll.setMinimumWidth(400);
		ll.setPadding(10, 10, 10, 10);
		
		GridView gridview = new GridView(this);
	    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
	    gridview.setLayoutParams(lp);
	    gridview.setGravity(Gravity.CENTER);
	    gridview.setNumColumns(4);
	    gridview.setVerticalSpacing(16);
	    gridview.setHorizontalSpacing(16);
	    // dpUnit is 10dp, so each column is about 80dp before the grid stretches the columns to
	    // fill the row.
	    gridview.setColumnWidth(dpUnit * 8);
	    gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	    gridview.setPadding(8, 8, 8, 8);
	    IconGridAdapter ga = new IconGridAdapter(this, this);
	    gridview.setAdapter(ga);
	    gridview.setOnItemClickListener(new IconGridClickListener(ga));
		
		ll.addView(gridview);
		alertDialogBuilder.setView(ll);
		alertDialogBuilder.setTitle(R.string.icon_name);
		
		alertDialogBuilder.setNegativeButton(R.string.cancel, new IconCancelListener());
		currentDialog = alertDialogBuilder.show();
	}
	
	private class IconCancelListener implements android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Opens the whitelist picker for this profile with request code 7. It reports isNew until a
	 * whitelist result has come back, and false after that.
	 */
	final void openWhitelist() { 
		Intent whitelistIntent = new Intent(this, SelectWhitelistActivity.class);
		boolean _isNew = isNew;
		if (whitelistChanged) {
			_isNew = false;
		}
		whitelistIntent.putExtra("profileName", profileName);
		whitelistIntent.putExtra("isNew", _isNew);
		startActivityForResult(whitelistIntent, 7);
	}
	
	/**
	 * Fills the system ringtone picker intent. It shows the default and silent entries, preselects
	 * the current URI for the type when one is set, and uses the default URI of the same type.
	 * Types other than ringtone and notification keep the literal title.
	 */
	protected void putRingtonePickerExtras(Intent intent, int type) {
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
    	String title = "Ringtones";
    	if (type == RingtoneManager.TYPE_RINGTONE) {
    		title = getString(R.string.ringtones);
    		if (ringtoneUri != null) {
    			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
           			Uri.parse(ringtoneUri));
    		}
    	} else if (type == RingtoneManager.TYPE_NOTIFICATION) {
    		title = getString(R.string.notifications);
    		if (notifUri != null) {
    			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
           			Uri.parse(notifUri));
    		}
    	}
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, (CharSequence) title);
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
				RingtoneManager.getDefaultUri(type));
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
	}
	
	/**
	 * The request code tells the two app pickers apart when the result returns: 5 fills startApp
	 * and 8 fills closeApp.
	 */
	public void pickApplication(int request) {
		Intent appList = new Intent(this, ApplicationListActivity.class);
		startActivityForResult(appList, request);
	}
	
	/**
	 * Shows the palette grid in a plain Dialog. A cell pick applies the color directly, while the
	 * arrow closes this dialog and opens ColorPickerActivity for a free choice.
	 */
	public void showColorDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final LinearLayout colorChoices = (LinearLayout) inflater.inflate(R.layout.grid_dialog, (ViewGroup) findViewById(R.id.colorgrid_layout));
		GridView colorgrid = (GridView) colorChoices.findViewById(R.id.gridview);
		ImageView arrowImage = (ImageView) colorChoices.findViewById(R.id.arrow);
		
		final Dialog colorDialog = new Dialog(this);
		colorDialog.setContentView(colorChoices);
		colorDialog.setTitle(getString(R.string.color));
		
		ColorGridAdapter ga = new ColorGridAdapter(this, this);
		colorgrid.setAdapter(ga);
		colorgrid.setOnItemClickListener(new ColorGridClickListener(ga, colorDialog));
		
		arrowImage.setOnClickListener(new ColorPickerOpenListener(colorDialog));
		
		colorDialog.show();
	}
	   
    private class TimeoutItemListener implements android.content.DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int index) {
        	// A tapped row is only marked; OK takes its index, so Cancel keeps the stored one.
        	timeoutLabel = timeoutEntries[index].toString();
        }
    }
    
    /**
     * Takes the index from the list's checked position, so Cancel never changes timeoutIndex. An
     * empty label falls back to the entry at that index.
     */
    private class TimeoutOkListener implements android.content.DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int index) {
        	timeoutIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        	if (timeoutLabel.equals("")) {
        		timeoutLabel = timeoutEntries[timeoutIndex].toString();
        	}
        	setSummaryText(timeoutPref, timeoutLabel);
		}
    }
    
    private class TimeoutCancelListener implements android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}  
    
    /**
     * Cancelling leaves profileName and every linked row untouched.
     */
    private class ProfileNameCancelListener implements android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
    
    /**
     * Applies a trimmed new name. Input that is empty or only spaces is ignored, so both the name
     * and the linked rows stay as they are.
     */
    private class ProfileRenameListener implements android.content.DialogInterface.OnClickListener {
        EditText input;

        public ProfileRenameListener(EditText input) {
            this.input = input;
        }

        public void onClick(DialogInterface dialog, int which) {
        	String inputText = input.getText().toString().trim();
            if (!inputText.equals("")) {
                // rows are looked up by the old name, so rename them before switching
                renameProfileInScenarios(inputText);
                updateWhitelistProfile(inputText);
                profileName = inputText;
                setSummaryText(profileNamePref, profileName);
            }
        }
    }
    
    private class ColorGridClickListener implements OnItemClickListener {
    	final ColorGridAdapter colorAdapter;
    	final Dialog colorDialog;
    	
    	public ColorGridClickListener(ColorGridAdapter colorAdapter, Dialog colorDialog) {
    		this.colorAdapter = colorAdapter;
    		this.colorDialog = colorDialog;
    	}
    	
    	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
    		// Grid positions index the palette. Picking the current color skips the redraw, and the
    		// dialog closes either way.
    		int newColor = colorAdapter.getColor(position);
	    	if (newColor != color) {
				color = newColor;
				colorImage.setBackgroundColor(color);
			}
    		colorDialog.cancel();
    	}
    }
    
    /**
     * Closes the palette dialog first, then passes the current color to ColorPickerActivity; the
     * choice comes back as request 9.
     */
    private class ColorPickerOpenListener implements OnClickListener {
    	final Dialog colorDialog;
    	
    	ColorPickerOpenListener(Dialog colorDialog) {
    		this.colorDialog = colorDialog;
    	}
    	
		public void onClick(View v) {
			colorDialog.cancel();
			Intent intent = new Intent(ProfileSettings.this, ColorPickerActivity.class);
			intent.putExtra("color", color);
			startActivityForResult(intent, 9);
		}
	}
    
    private class IconGridClickListener implements OnItemClickListener {
    	final IconGridAdapter iconAdapter;
    	
    	public IconGridClickListener(IconGridAdapter iconAdapter) {
    		this.iconAdapter = iconAdapter;
    	}
    	
    	/**
    	 * The grid position is used directly as the index into BuildFlags.listIcons, so the
    	 * adapter's order must match that array.
    	 */
    	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
    		iconIndex = position;
    		iconImage.setImageResource(BuildFlags.listIcons[position]);
    		currentDialog.cancel();
    	}
    }
    
    private class DoneClickListener implements OnClickListener {
		public void onClick(View v) {
			changed = true;
			finish();
		}
	}
    
    /**
     * Finishes without setting changed, so onPause saves nothing and restores the original name in
     * linked rows if it was edited.
     */
    private class DiscardClickListener implements OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}
    
    private class NamePrefListener implements OnClickListener {
		public void onClick(View v) {
			showNameDialog();
		}
	}
    
    private class ColorPrefListener implements OnClickListener {
		public void onClick(View v) {
			showColorDialog();
		}
	}
    
    /**
     * Opens a chooser for any image through ACTION_GET_CONTENT. The returned URI is turned into a
     * file path under request 4.
     */
    public void pickWallpaper() {
    	Intent intent = new Intent();
    	intent.setType("image/*");
    	intent.setAction(Intent.ACTION_GET_CONTENT);
    	startActivityForResult(Intent.createChooser(intent, getString(R.string.select_wallpaper_title)), 4);
    }
    
    private class IconPrefListener implements OnClickListener {
		public void onClick(View v) {
			showIconDialog();
		}
	}
    private class IconStatusPrefListener implements OnClickListener {
		public void onClick(View v) {
			boolean isChecked = !toggleCheckbox(v);
			// isChecked is the state before the tap, so the flag takes its opposite, the same way
			// as the whitelist toggle.
			if (isChecked) {
				iconStatus = false;
			} else {
				iconStatus = true;
			}
		}
	}
    private class EnableWhitelistPrefListener implements OnClickListener {
		public void onClick(View v) {
			boolean isChecked = !toggleCheckbox(v);
			// isChecked is the state before the tap, so the flag takes its opposite. Turning the
			// whitelist on also opens the picker right away.
			if (isChecked) {
				enableWhitelist = false;
			} else {
				enableWhitelist = true;
				openWhitelist();
			}
		}
	}
    private class SelectWhitelistPrefListener implements OnClickListener {
		public void onClick(View v) {
			openWhitelist();
		}
	}
    /**
     * Sends the six current levels under the same keys that request 6 reads back.
     */
    private class VolumePrefListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(ProfileSettings.this, VolumeSettingsActivity.class);
			intent.putExtra("RINGTONE", ringVolume);
			intent.putExtra("NOTIFICATION", notifVolume);
			intent.putExtra("ALARM", alarmVolume);
			intent.putExtra("MEDIA", mediaVolume);
			intent.putExtra("SYSTEM", systemVolume);
			intent.putExtra("VOICE", voiceVolume);
			startActivityForResult(intent, 6);
		}
	}
    private class VibratePrefListener implements OnClickListener {
		public void onClick(View v) {
			showVibrateDialog();
		}
	}
    private class RingtonePrefListener implements OnClickListener {
		public void onClick(View v) {
			Intent ringtonePicker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			putRingtonePickerExtras(ringtonePicker, RingtoneManager.TYPE_RINGTONE);
			startActivityForResult(ringtonePicker, 1);
		}
	}
    private class NotificationSoundPrefListener implements OnClickListener {
		public void onClick(View v) {
			Intent ringtonePicker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			putRingtonePickerExtras(ringtonePicker, RingtoneManager.TYPE_NOTIFICATION);
			startActivityForResult(ringtonePicker, 2);
		}
	}
    /**
     * Speaker and the rows that follow all cycle -1, 0, 1 the same way, then redraw that row's
     * icon.
     */
    private class SpeakerPrefListener implements OnClickListener {
		public void onClick(View v) {
			speakerState++;
			if (speakerState > 1) {
				speakerState = -1;
			}
			setThreeStateIcon(speakerPref, speakerState);
		}
	}
    private class AirplaneModePrefListener implements OnClickListener {
		public void onClick(View v) {
			// Below API 18 the row works as a two-state checkbox storing 1 or -1. From API 18 it
			// cycles the three states like the other rows.
			if (Build.VERSION.SDK_INT < 18) {
				boolean isChecked = !toggleCheckbox(v);
				if (isChecked) {
					airplaneState = 1;
				} else {
					airplaneState = -1;
				}
			} else {
				airplaneState++;
				if (airplaneState > 1) {
					airplaneState = -1;
				}
				setThreeStateIcon(airplaneModePref, airplaneState);
			}
		}
	}
    private class WifiPrefListener implements OnClickListener {
		public void onClick(View v) {
			wifiState++;
			if (wifiState > 1) {
				wifiState = -1;
			}
			setThreeStateIcon(wifiPref, wifiState);
		}
	}
    private class BluetoothPrefListener implements OnClickListener {
		public void onClick(View v) {
			bluetoothState++;
			if (bluetoothState > 1) {
				bluetoothState = -1;
			}
			setThreeStateIcon(bluetoothPref, bluetoothState);
		}
	}
    private class MobileDataPrefListener implements OnClickListener {
		public void onClick(View v) {
			mobileNetworkState++;
			if (mobileNetworkState > 1) {
				mobileNetworkState = -1;
			}
			setThreeStateIcon(mobileDataPref, mobileNetworkState);
		}
	}
    /**
     * GPS cycles -1, 0, 1 and back to -1, like the other three-state rows.
     */
    private class GpsPrefListener implements OnClickListener {
		public void onClick(View v) {
			gpsState++;
			if (gpsState > 1) {
				gpsState = -1;
			}
			setThreeStateIcon(gpsPref, gpsState);
		}
	}
    private class BrightnessPrefListener implements OnClickListener {
		public void onClick(View v) {
			showBrightnessDialog();
		}
	}
    private class TimeoutPrefListener implements OnClickListener {
		public void onClick(View v) {
			showTimeoutDialog();
		}
	}
    private class AutosyncPrefListener implements OnClickListener {
		public void onClick(View v) {
			autosyncState++;
			if (autosyncState > 1) {
				autosyncState = -1;
			}
			setThreeStateIcon(autosyncPref, autosyncState);
		}
	}
    private class AutorotatePrefListener implements OnClickListener {
		public void onClick(View v) {
			autorotateState++;
			if (autorotateState > 1) {
				autorotateState = -1;
			}
			setThreeStateIcon(autorotatePref, autorotateState);
		}
	}
    private class AudibleTouchPrefListener implements OnClickListener {
		public void onClick(View v) {
			audibleTouchState++;
			if (audibleTouchState > 1) {
				audibleTouchState = -1;
			}
			setThreeStateIcon(audibleTouchPref, audibleTouchState);
		}
	}
    private class HapticPrefListener implements OnClickListener {
		public void onClick(View v) {
			hapticState++;
			if (hapticState > 1) {
				hapticState = -1;
			}
			setThreeStateIcon(hapticPref, hapticState);
		}
	}
    private class WallpaperPrefListener implements OnClickListener {
		public void onClick(View v) {
			showWallpaperDialog();
		}
	}
    private class StartAppPrefListener implements OnClickListener {
		public void onClick(View v) {
			pickApplication(5);
		}
	}
    private class CloseAppPrefListener implements OnClickListener {
		public void onClick(View v) {
			pickApplication(8);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Orientation and theme are applied before setContentView so that the inflated layout uses
    	// them.
    	super.onCreate(savedInstanceState);
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
        if (prefs.getBoolean("orientationPref", false)) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A theme preference of "0" (also the default when unset) selects cyan; any other value
        // selects magenta.
        if (prefs.getString("themeColorPref", "0").equals("0")) {
        	setTheme(R.style.CyanTheme);
		} else {
			setTheme(R.style.MagentaTheme);
		}
        setContentView(R.layout.profile_setting_layout);
        
        final float scale = getResources().getDisplayMetrics().density;
		// For example, density 1.5 gives (int)(15 + 0.5) = 15 pixels per 10dp.
		dpUnit = (int) (10 * scale + 0.5f);
        
        LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.actionbar_custom_view_done_discard, null);
		// The action bar's custom view holds the Done and Discard buttons; Discard finishes
		// without marking the profile changed.
		customView.findViewById(R.id.actionbar_done).setOnClickListener(new SaveProfileListener(this));
	    customView.findViewById(R.id.actionbar_discard).setOnClickListener(new DiscardClickListener());
		ActionBar bar = getSupportActionBar();
		// show the custom view; hide title and home
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		bar.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	
    	profileNamePref = findViewById(R.id.profile_name);
    	iconPref = findViewById(R.id.profile_icon);
    	colorPref = findViewById(R.id.profile_color);
    	colorImage = (ImageView) colorPref.findViewById(R.id.profile_color_image);
    	iconStatusbarPref = findViewById(R.id.icon_statusbar);
    	volumePref = findViewById(R.id.volume_pref);
    	vibratePref = findViewById(R.id.vibrate_pref);
    	ringtonePref = findViewById(R.id.phone_ringtone);
    	notificationSoundPref = findViewById(R.id.notification_sound);
    	speakerPref = findViewById(R.id.speaker_status);
    	airplaneModePref = findViewById(R.id.airplane_mode);
    	wifiPref = findViewById(R.id.wifi_pref);
    	bluetoothPref = findViewById(R.id.bluetooth_pref);
    	mobileDataPref = findViewById(R.id.mobiledata_pref);
    	whitelistPref = findViewById(R.id.profile_whitelist);
    	selectWhitelistPref = findViewById(R.id.select_whitelist);
    	gpsPref = findViewById(R.id.gps_pref);
    	brightnessPref = findViewById(R.id.brightness_pref);
    	timeoutPref = findViewById(R.id.timeout_pref);
    	wallpaperPref = findViewById(R.id.wallpaper_pref);
    	autosyncPref = findViewById(R.id.autosync_pref);
    	autorotatePref = findViewById(R.id.autorotate_pref);
    	audibleTouchPref = findViewById(R.id.audible_touch);
    	hapticPref = findViewById(R.id.haptic_feedback);
    	iconImage = (ImageView) iconPref.findViewById(R.id.profile_icon_image);
    	startAppPref = findViewById(R.id.start_app_pref);
    	closeAppPref = findViewById(R.id.close_app_pref);
    	airplaneInfo = (View) findViewById(R.id.airplane_info);
    	
    	// Resets these states before loading, so a new profile and a row lacking a value both
    	// start from -1.
    	wifiState = -1; bluetoothState = -1; mobileNetworkState = -1;
    	nfcState = -1; gpsState = -1; autosyncState = -1;
    	autorotateState = -1;
    	extraStateA = -1;
    	
    	// If the setting cannot be read, the failure is only logged and systemBrightness keeps its
    	// default of 0.
    	try {
    		systemBrightness = Settings.System.getInt(getContentResolver(),
    			Settings.System.SCREEN_BRIGHTNESS);
    	} catch (Exception e) {
			Log.d("Bright", "toggleBrightness: " + e);
		}
    	
    	// Build flags hide the whitelist rows and the mobile data row. Their listeners are still
    	// attached.
    	if (!BuildFlags.animateMenu) {
    		whitelistPref.setVisibility(View.GONE);
    		selectWhitelistPref.setVisibility(View.GONE);
    	}
    	if (!BuildFlags.autoRestore) {
    		mobileDataPref.setVisibility(View.GONE);
    	}
    	
    	timeoutEntries = (CharSequence[]) getResources().getStringArray(R.array.entries_timeout);
    	
		database = new DbAdapter(this);
    	// A failure to open the database is caught and ignored; later queries use the same
    	// adapter.
    	try {
    		database.open();
	    } catch (SQLException SQLiteException) {
	    }
		
		Intent intent = getIntent();
		// The passed name is the key for loading the row, and onPause compares it with profileName
		// to detect a rename.
		profileName = intent.getStringExtra("profileName");
		isNew = intent.getBooleanExtra("isNew", true);
		
		initPreferenceLabels();
		setSummaryText(profileNamePref, profileName);
		
		if (!isNew) {
			
	    	// Looks the profile up by name and copies the first matching row into the fields; the
	    	// cursor is closed after reading.
	    	Cursor profile = database.getProfileByName(profileName);
		    if (profile != null) {
		    	 if (profile.moveToFirst()) {
		    		profileId = profile.getInt(profile.getColumnIndex("_id"));
		    		rowOrder = profile.getInt(profile.getColumnIndex("row_order"));
		    		iconIndex = profile.getInt(profile.getColumnIndex("icon"));
		    		originalIconIndex = iconIndex;
		    		color = profile.getInt(profile.getColumnIndex("color"));
		    		iconStatus = profile.getInt(profile.getColumnIndex("icon_status")) == 0 ? false : true;
		    		enableWhitelist = profile.getInt(profile.getColumnIndex("enable_whitelist")) == 0 ? false : true;
		    		ringVolume = profile.getInt(profile.getColumnIndex("ring_vol"));
		    		notifVolume = profile.getInt(profile.getColumnIndex("notif_vol"));
		    		alarmVolume = profile.getInt(profile.getColumnIndex("alarm_vol"));
		    		mediaVolume = profile.getInt(profile.getColumnIndex("media_vol"));
		    		systemVolume = profile.getInt(profile.getColumnIndex("system_vol"));
		    		voiceVolume = profile.getInt(profile.getColumnIndex("voice_vol"));
		    		
		    		// A stored row order of -1 falls back to the profile's _id.
		    		if (rowOrder == -1) {
		    			rowOrder = profileId;
		    		}
		    		if (color == -1) {
		    			// A stored color of -1 is replaced by a palette entry; for example,
		    			// profileId 7 with a palette of 5 colors picks index 2.
		    			int index = profileId % BuildFlags.colorPalette.length;
		    			color = BuildFlags.colorPalette[index];
		    		}
		    		
		    		// A stored notification volume of -2 takes the ring volume's value.
		    		if (notifVolume == -2) {
		    			notifVolume = ringVolume;
		    		}
		    		
		    		ringVibrate = profile.getInt(profile.getColumnIndex("ring_vibrate"));
		    		notifVibrate = profile.getInt(profile.getColumnIndex("notif_vibrate"));
		    		
		    		airplaneState = profile.getInt(profile.getColumnIndex("airplane"));
		    		wifiState = profile.getInt(profile.getColumnIndex("wifi"));
		    		bluetoothState = profile.getInt(profile.getColumnIndex("bluetooth"));
		    		mobileNetworkState = profile.getInt(profile.getColumnIndex("mobile_network"));
		    		gpsState = profile.getInt(profile.getColumnIndex("gps"));
		    		autosyncState = profile.getInt(profile.getColumnIndex("autosync"));
		    		autorotateState = profile.getInt(profile.getColumnIndex("auto_rotate"));
		    		
		    		speakerState = profile.getInt(profile.getColumnIndex("speaker"));
		    		audibleTouchState = profile.getInt(profile.getColumnIndex("audible"));
		    		hapticState = profile.getInt(profile.getColumnIndex("haptic"));
		    		
		    		brightness = profile.getInt(profile.getColumnIndex("brightness"));
		    		timeoutIndex = profile.getInt(profile.getColumnIndex("screen_timeout"));
		    		ringtoneUri = profile.getString(profile.getColumnIndex("ringtone"));
		    		notifUri = profile.getString(profile.getColumnIndex("notif"));
		    		wallpaperPath = profile.getString(profile.getColumnIndex("wallpaper"));
		    		startApp = profile.getString(profile.getColumnIndex("application"));
		        	closeApp = profile.getString(profile.getColumnIndex("kill_app"));
		    	}
		    	profile.close();
		    }
		} else {
			// New profiles start with every state at -1 (no change), timeout index 0, automatic
			// brightness, whitelist off and the system default ringtone and notification sound.
			iconStatus = true; enableWhitelist = false;
			ringVolume = -1; notifVolume = -1;
			alarmVolume = -1; mediaVolume = -1;
			systemVolume = -1; voiceVolume = -1;
			
			ringVibrate = -1; notifVibrate = -1;
			airplaneState = -1;
			wifiState = -1; bluetoothState = -1; mobileNetworkState = -1;
			gpsState = -1; autosyncState = -1;
			speakerState = -1; audibleTouchState = -1; hapticState = -1;
			timeoutIndex = 0;
			autorotateState = -1;
			wallpaperPath = "";
			brightness = -2;
			startApp = ""; closeApp = "";
			iconIndex = 0; originalIconIndex = 0;
			ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
			notifUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
			// The new profile's row order is the current number of profile rows, and its palette
			// color follows from that. For example, 3 existing rows with 8 palette colors give
			// index 3. color is still 0 here, so the palette branch is taken.
			rowOrder = database.countRows("profiles");
			if (color == -1 || color == 0) {
    			int index = rowOrder % BuildFlags.colorPalette.length;
    			color = BuildFlags.colorPalette[index];
    		}
		}
		
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    // Unlike the request 6 summary, this one always includes the system level. Any level of -1
	    // shows the current stream volume in parentheses.
	    String volumeString = getString(R.string.text_ringtone) + "=" + (ringVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_RING) + ")" : ringVolume) + ", " +
		                       getString(R.string.text_notification) + "=" + (notifVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + ")" : notifVolume) + ", " +
		                       getString(R.string.text_alarm) + "=" + (alarmVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_ALARM) + ")" : alarmVolume) + ", " +
		                       getString(R.string.text_media) + "=" + (mediaVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + ")" : mediaVolume) + ", " +
                               getString(R.string.text_system) + "=" + (systemVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + ")" : systemVolume) + ", " +
                               getString(R.string.text_voice) + "=" + (voiceVolume == -1 ? "(" + audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + ")": voiceVolume);
    	setSummaryText(volumePref, volumeString);
    	
    	String ringtoneText = getString(R.string.silent);
		// An empty URI stays silent. A URI whose ringtone cannot be loaded shows the default label
		// with "(silent)" after it.
		if (!ringtoneUri.equals("")) {
			try {
				Ringtone r = RingtoneManager.getRingtone(ProfileSettings.this, Uri.parse(ringtoneUri));
				ringtoneText = r.getTitle(ProfileSettings.this);
			} catch (NullPointerException ex) {
				ringtoneText = getString(R.string.default_ringtone) + " (" + getString(R.string.silent) + ")";
			}
		}
		String notifText = getString(R.string.silent);
		if (!notifUri.equals("")) {
			try {
				Ringtone r = RingtoneManager.getRingtone(ProfileSettings.this, Uri.parse(notifUri));
				notifText = r.getTitle(ProfileSettings.this);
			} catch (NullPointerException ex) {
				notifText = getString(R.string.default_ringtone) + " (" + getString(R.string.silent) + ")";
			}
		}
		
		// From API 18 the airplane row is enabled only on rooted devices. Otherwise it is disabled
		// and its state forced to -1, so a saved profile leaves airplane mode as it is.
		if (Build.VERSION.SDK_INT >= 18) {
			airplaneInfo.setVisibility(View.VISIBLE);
			if (ProfileUtils.isRooted()) {
				airplaneModePref.setEnabled(true);
			} else {
				airplaneModePref.setEnabled(false);
				((TextView) airplaneModePref.findViewById(R.id.title)).setEnabled(false);
				airplaneState = -1;
			}
		} else {
			airplaneInfo.setVisibility(View.GONE);
		}

		setSummaryText(ringtonePref, ringtoneText);
    	setSummaryText(notificationSoundPref, notifText);
    	
    	// iconIndex must be a valid index into BuildFlags.listIcons, whether it was stored or set
    	// to the new-profile default of 0.
    	iconImage.setImageResource(BuildFlags.listIcons[iconIndex]);

    	String ringerStatus = ProfileUtils.buildRingerStatus(this, ringVibrate, notifVibrate);
    	setSummaryText(vibratePref, ringerStatus);
		
    	setThreeStateIcon(wifiPref, wifiState);
		setThreeStateIcon(airplaneModePref, airplaneState);
    	setThreeStateIcon(bluetoothPref, bluetoothState);
		setThreeStateIcon(mobileDataPref, mobileNetworkState);
		setThreeStateIcon(gpsPref, gpsState);
		setThreeStateIcon(autosyncPref, autosyncState);
		setThreeStateIcon(autorotatePref, autorotateState);
		setThreeStateIcon(speakerPref, speakerState);
		setThreeStateIcon(audibleTouchPref, audibleTouchState);
		setThreeStateIcon(hapticPref, hapticState);
		setCheckedState(iconStatusbarPref, iconStatus);
		setCheckedState(whitelistPref, enableWhitelist);
		
		colorImage.setBackgroundColor(color);

		// timeoutIndex, stored or the new-profile default of 0, must be within the timeout
		// entries.
		setSummaryText(timeoutPref, timeoutEntries[timeoutIndex].toString());
		
		setSummaryText(startAppPref, getAppLabel(startApp));
		setSummaryText(closeAppPref, getAppLabel(closeApp));
		
		//if brightness == -2 -> "Auto"
		if (brightness == -1) {
			brightnessValue = systemBrightness;
			setSummaryResource(brightnessPref, R.string.state_no_change);
		} else if (brightness == -2) {
			brightnessValue = systemBrightness;
			setSummaryResource(brightnessPref, R.string.state_auto);
		} else {
			brightnessValue = brightness;
			setSummaryText(brightnessPref, String.valueOf(brightnessValue));
		}
		
    	// The summary follows the wallpaper values: the marker, a path shown by its file name, or
    	// empty for no change.
    	if (wallpaperPath.equals("no_wallpaper")) {
			setSummaryResource(wallpaperPref, R.string.no_wallpaper);
		} else if (!wallpaperPath.equals("")) {
			int index = wallpaperPath.lastIndexOf("/");
			setSummaryText(wallpaperPref, wallpaperPath.substring(index + 1));
		} else {
			setSummaryResource(wallpaperPref, R.string.state_no_change);
		}
		
		// Listeners are attached only after every field and summary is set up, so a tap always
		// sees loaded state.
		profileNamePref.setOnClickListener(new NamePrefListener());
		iconPref.setOnClickListener(new IconPrefListener());
		colorPref.setOnClickListener(new ColorPrefListener());
		iconStatusbarPref.setOnClickListener(new IconStatusPrefListener());
		whitelistPref.setOnClickListener(new EnableWhitelistPrefListener());
		selectWhitelistPref.setOnClickListener(new SelectWhitelistPrefListener());
		volumePref.setOnClickListener(new VolumePrefListener());
		vibratePref.setOnClickListener(new VibratePrefListener());
		ringtonePref.setOnClickListener(new RingtonePrefListener());
		notificationSoundPref.setOnClickListener(new NotificationSoundPrefListener());
		speakerPref.setOnClickListener(new SpeakerPrefListener());
		airplaneModePref.setOnClickListener(new AirplaneModePrefListener());
		wifiPref.setOnClickListener(new WifiPrefListener());
		bluetoothPref.setOnClickListener(new BluetoothPrefListener());
		mobileDataPref.setOnClickListener(new MobileDataPrefListener());
		gpsPref.setOnClickListener(new GpsPrefListener());
		brightnessPref.setOnClickListener(new BrightnessPrefListener());
		timeoutPref.setOnClickListener(new TimeoutPrefListener());
		autosyncPref.setOnClickListener(new AutosyncPrefListener());
		autorotatePref.setOnClickListener(new AutorotatePrefListener());
		audibleTouchPref.setOnClickListener(new AudibleTouchPrefListener());
		hapticPref.setOnClickListener(new HapticPrefListener());
		wallpaperPref.setOnClickListener(new WallpaperPrefListener());
		startAppPref.setOnClickListener(new StartAppPrefListener());
		closeAppPref.setOnClickListener(new CloseAppPrefListener());
		
		// Only the non-pro edition gets the banner.
		if (!BuildFlags.ProEdition) {
			setupAds();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closing and nulling the adapter here comes after onPause, which has already done any
		// save.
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
	
	/**
	 * Writes happen only when changed is true. The values come straight from the fields that the
	 * dialogs, toggles and activity results have set.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (changed) {
			if (isNew) {
				database.insertProfile(profileName, iconStatus, iconIndex, iconStatus, originalIconIndex,
				     ringVolume, notifVolume, alarmVolume, mediaVolume, systemVolume, ringVibrate, notifVibrate, vibrateMode, ringtoneUri, notifUri, airplaneState,
				     wifiState, bluetoothState, mobileNetworkState, nfcState, gpsState, brightness, timeoutIndex, autosyncState, extraString, speakerState,
				     wallpaperPath, audibleTouchState, hapticState, startApp, rowOrder, enableWhitelist, voiceVolume, autorotateState,
				     extraStateA, extraStateB, closeApp, color);
				// Clearing isNew keeps a later pause in the same session from inserting the
				// profile a second time.
				isNew = false;
			} else {
				database.updateProfile(profileId, profileName, iconStatus, iconIndex, iconStatus, originalIconIndex,
				     ringVolume, notifVolume, alarmVolume, mediaVolume, systemVolume, ringVibrate, notifVibrate, vibrateMode, ringtoneUri, notifUri, airplaneState,
				     wifiState, bluetoothState, mobileNetworkState, nfcState, gpsState, brightness, timeoutIndex, autosyncState, extraString, speakerState,
				     wallpaperPath, audibleTouchState, hapticState, startApp, rowOrder, enableWhitelist, voiceVolume, autorotateState,
				     extraStateA, extraStateB, closeApp, color);
			}
		} else if (isFinishing() && !profileName.equals(getIntent().getStringExtra("profileName"))) {
			// Closed without Done after a rename: the rules and whitelist links, which the name
			// dialog renamed at once, go back to the name the profile was opened with.
			renameProfileInScenarios(getIntent().getStringExtra("profileName"));
			updateWhitelistProfile(getIntent().getStringExtra("profileName"));
		}
	}
}
