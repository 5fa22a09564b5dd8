/*
 * Keeps the brightness label in step with the seek bar by rewriting it on every progress change,
 * from touch or code; touch start and stop are ignored.
 */
package com.zennolin.ProfileScheduler;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {
	
	private final TextView brightnessLabel;
	private final String brightnessPercentage;
	final ProfileSettings activity;
	
	SeekBarLabelListener(ProfileSettings activity, TextView brightnessLabel, String brightnessPercentage)
	{
		this.activity = activity;
		this.brightnessLabel = brightnessLabel;
		this.brightnessPercentage = brightnessPercentage;
	}

	    @Override
	    public void onProgressChanged(SeekBar seekBar, 
	    		int progresValue, boolean fromTouch) {
	    	// Text is the progress, a slash, then the suffix string given at construction, e.g.
	    	// progress 50 with suffix "100" reads "50/100".
	    	brightnessLabel.setText(new StringBuilder(
	    			String.valueOf(progresValue)).append("/").append(brightnessPercentage).toString());
	    }

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	
}
