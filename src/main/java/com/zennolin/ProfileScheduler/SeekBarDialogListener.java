/*
 * Commits the brightness dialog on a button press. Auto takes priority over no-change, which takes
 * priority over the seek bar, and the chosen mode sets brightness, brightnessValue and the
 * preference summary before the dialog closes.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.zennolin.ProfileSchedulerPlus.R;

class SeekBarDialogListener implements DialogInterface.OnClickListener {
	private final CheckBox autoBrightnessCheck;
	private final CheckBox noBrightnessChange;
	private final SeekBar brightnessSeek;
	final ProfileSettings activity;
	
	SeekBarDialogListener(ProfileSettings activity, CheckBox autoBrighnessCheck, CheckBox noBrightnessChange, SeekBar brightnessSeek)
	{
		this.activity = activity;
		this.autoBrightnessCheck = autoBrighnessCheck;
		this.noBrightnessChange = noBrightnessChange;
		this.brightnessSeek = brightnessSeek;
	}
	
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
     // Code -2 means auto and -1 means no change; in both cases brightnessValue falls back to
     // systemBrightness.
     if (autoBrightnessCheck.isChecked()) {
       	activity.brightnessValue = activity.systemBrightness;
       	activity.brightness = -2;
       	activity.setSummaryResource(activity.brightnessPref, R.string.state_auto);
     }
     else if (noBrightnessChange.isChecked()) {
       	activity.brightnessValue = activity.systemBrightness;
       	activity.brightness = -1;
       	activity.setSummaryResource(activity.brightnessPref, R.string.state_no_change);
     }
     else {
        	// A manual value is stored in both fields and shown as plain digits, e.g. progress 80
        	// gives brightness 80 and the summary "80".
        	activity.brightnessValue = brightnessSeek.getProgress();
        	activity.brightness = activity.brightnessValue;
        	activity.setSummaryText(activity.brightnessPref, String.valueOf(activity.brightnessValue));
     }
     dialog.dismiss();
	 }
}
