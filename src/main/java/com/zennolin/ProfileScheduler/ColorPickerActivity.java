/*
 * Lets the user pick a color on a wheel with saturation/value and opacity bars. The "color" intent
 * extra is shown as the old center color, with a fixed default when the extra is missing. The
 * action bar is replaced by a done/discard view. Done gets the picker so it can read the chosen
 * color; discard gets only the activity.
 */
package com.zennolin.ProfileScheduler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.larswerkman.colorpicker.ColorPicker;
import com.larswerkman.colorpicker.OpacityBar;
import com.larswerkman.colorpicker.SVBar;
import com.zennolin.ProfileSchedulerPlus.R;

@TargetApi(11)
public class ColorPickerActivity extends android.support.v7.app.ActionBarActivity {

	/**
	 * The color passed in by the caller, kept for the life of the activity.
	 */
	private int originalColor;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.colorpicker_layout);

		ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
		SVBar svBar = (SVBar) findViewById(R.id.svbar);
		OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);

		Intent intent = getIntent();
		originalColor = intent.getIntExtra("color", 0x88000000);

		// The bars are linked to the picker here so that dragging them changes the picker's color.
		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);
		picker.setOldCenterColor(originalColor);	
		
		// Inflating through the action bar's themed context gives the custom view the action bar's
		// styling.
		LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.actionbar_custom_view_done_discard, null);
		View done = v.findViewById(R.id.actionbar_done);
		done.setOnClickListener(new ColorPickerDoneClickListener(ColorPickerActivity.this, picker));
		View discard = v.findViewById(R.id.actionbar_discard);
		discard.setOnClickListener(new ColorPickerCancelClickListener(ColorPickerActivity.this));

		ActionBar actionBar = getSupportActionBar();
		// show the custom view and hide the title and home icon
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		// MATCH_PARENT makes the done/discard view fill the whole action bar.
		actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}
}
