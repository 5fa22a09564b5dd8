// Stand-in for HoloColorPicker's OpacityBar (com.larswerkman.colorpicker.OpacityBar): a seek bar setting the picker's alpha, 0..255.
package com.larswerkman.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class OpacityBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	ColorPicker picker;

	public OpacityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(255);
		setProgress(255);
		setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && picker != null) {
			picker.setOpacity(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
