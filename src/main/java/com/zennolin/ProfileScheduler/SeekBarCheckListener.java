/*
 * Reacts to the no-brightness-change checkbox: unchecking shows the seek bar and label and takes
 * the bar's progress as the brightness, while checking hides them and records code -1.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private final SeekBar brightnessSeek;
	private final TextView brightnessLabel;
	private final CheckBox autoBrightnessCheck;
	final ProfileSettings activity;
	
	SeekBarCheckListener(ProfileSettings activity, SeekBar brightnessSeek, TextView brightnessLabel, CheckBox autoBrightnessCheck)
	{
		this.activity = activity;
		this.brightnessSeek = brightnessSeek;
		this.brightnessLabel = brightnessLabel;
		this.autoBrightnessCheck = autoBrightnessCheck;
	}
	
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, 
	    		boolean isChecked) {
	         if (!isChecked) {
	        	brightnessSeek.setVisibility(View.VISIBLE);
	        	brightnessLabel.setVisibility(View.VISIBLE);
	        	activity.brightness = brightnessSeek.getProgress();
	        	// Both fields hold the same manual value here, e.g. progress 120 gives brightness
	        	// 120 and brightnessValue 120.
	        	activity.brightnessValue = activity.brightness;
	         }   
	         else {
	        	// Checking this box clears the auto box, so no-change and auto are not both
	        	// selected.
	        	autoBrightnessCheck.setChecked(false);
	        	brightnessSeek.setVisibility(View.GONE);
	        	brightnessLabel.setVisibility(View.GONE);
	        	activity.brightnessValue = activity.systemBrightness;
	        	// The bar is moved to the system brightness, so that level is what it shows if
	        	// this box is later unchecked.
	        	brightnessSeek.setProgress(activity.brightnessValue);
	        	activity.brightness = -1;
	         }
	    }
}
