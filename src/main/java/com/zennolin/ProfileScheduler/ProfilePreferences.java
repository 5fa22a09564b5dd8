/*
 * Applies the saved theme and orientation settings, marks the result as RESULT_OK, and then shows
 * ProfileSettingsFragment as the whole content of the activity. The fragment is added in one
 * transaction each time onCreate runs.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * The settings screen: hosts ProfileSettingsFragment (R.xml.preferences). The main screen opens
 * it for a result and re-reads the theme and the location settings when it returns.
 */
public class ProfilePreferences extends Activity {

	static ListPreference locationProviderPreference;
	static ListPreference gpsThresholdPreference;
	static ListPreference locationCheckFreqPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing themeColorPref defaults to "0" and so to the cyan theme; any other stored
		// value picks magenta.
		if (prefs.getString("themeColorPref", "0").equals("0"))
			setTheme(R.style.CyanTheme);
		else
			setTheme(R.style.MagentaTheme);
		// The theme is set before super.onCreate so that it applies to the window and views the
		// activity creates.
		super.onCreate(savedInstanceState);

		// A true orientationPref lets the sensor rotate the screen; false or unset locks it to
		// portrait.
		if (prefs.getBoolean("orientationPref", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Back, like any other way out, hands RESULT_OK to the main screen.
		setResult(RESULT_OK);
		// Replacing into android.R.id.content puts the fragment in the activity's root view
		// without a layout file.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new ProfileSettingsFragment()).commit();
	}
}
