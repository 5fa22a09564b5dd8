/*
 * Done button handler for the color picker. It commits the picked color as the picker's new center
 * color, returns that color to the caller under the "color" extra with RESULT_OK, and closes the
 * activity.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.larswerkman.colorpicker.ColorPicker;

class ColorPickerDoneClickListener implements View.OnClickListener {

	final ColorPickerActivity activity;
	private final ColorPicker picker;

	ColorPickerDoneClickListener(ColorPickerActivity colorPickerActivity,
			ColorPicker colorPicker) {
		activity = colorPickerActivity;
		picker = colorPicker;
	}

	@Override
	public void onClick(View v) {

		picker.setNewCenterColor(picker.getColor());

		Intent intent = new Intent();
		intent.putExtra("color", picker.getColor());
		this.activity.setResult(Activity.RESULT_OK, intent);

		this.activity.finish();
	}
}
