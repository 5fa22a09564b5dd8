// Stand-in for HoloColorPicker's SVBar (com.larswerkman.colorpicker.SVBar): a seek bar, 0..100 raising saturation at full value, 100..200 lowering value at full saturation.
package com.larswerkman.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SVBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	ColorPicker picker;

	public SVBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(200);
		setProgress(100);
		setOnSeekBarChangeListener(this);
	}

	/** Puts the thumb where the picker's saturation and value lie. */
	void show(float[] hsv) {
		setProgress(hsv[2] < 1f ? 200 - Math.round(hsv[2] * 100) : Math.round(hsv[1] * 100));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && picker != null) {
			if (progress <= 100) {
				picker.setSaturationValue(progress / 100f, 1f);
			} else {
				picker.setSaturationValue(1f, (200 - progress) / 100f);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
