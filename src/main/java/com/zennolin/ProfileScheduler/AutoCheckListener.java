/*
 * Reacts to the auto-brightness checkbox on the profile settings screen by showing or hiding the
 * no-change checkbox, seek bar and label, and by writing the matching brightness code into the
 * activity's brightness and brightnessValue fields.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

class AutoCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final CheckBox noBrightnessChange;
	private final SeekBar brightnessSeek;
	private final TextView brightnessLabel;
	final ProfileSettings activity;
	
	AutoCheckListener(ProfileSettings activity, CheckBox noBrightnessChange, SeekBar brightnessSeek, TextView brightnessLabel)
	{
		this.activity = activity;
		this.noBrightnessChange = noBrightnessChange;
		this.brightnessSeek = brightnessSeek;
		this.brightnessLabel = brightnessLabel;
	}
	
    @Override
    public void onCheckedChanged(CompoundButton buttonView, 
    		boolean isChecked) {
         // When unchecked, the seek bar and label reappear only if the no-change box is also
         // unchecked, and only then does brightness take the bar's current progress; otherwise
         // brightness keeps its previous code.
         if (!isChecked) {
         	noBrightnessChange.setVisibility(View.VISIBLE);
         	if (!noBrightnessChange.isChecked()) {
            	brightnessSeek.setVisibility(View.VISIBLE);
            	brightnessLabel.setVisibility(View.VISIBLE);
            	activity.brightness = brightnessSeek.getProgress();
            	activity.brightnessValue = activity.systemBrightness;
         	}
         }
         else { 
           	noBrightnessChange.setVisibility(View.GONE);
        	brightnessSeek.setVisibility(View.GONE);
        	brightnessLabel.setVisibility(View.GONE);
        	// -2 is the same code SeekBarDialogListener writes for the auto state.
        	activity.brightness = -2;
        	activity.brightnessValue = activity.systemBrightness;
         }
	    }
}
