/*
 * Closes the color picker screen without calling setResult, so the caller receives RESULT_CANCELED
 * and no color extra.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class ColorPickerCancelClickListener implements View.OnClickListener {

	final ColorPickerActivity activity;

	ColorPickerCancelClickListener(ColorPickerActivity colorPickerActivity) {
		activity = colorPickerActivity;
	}

	@Override
	public void onClick(View v) {

		this.activity.finish();
	}
}
