/*
 * Pushes one brightness level from the intent extra onto its own window, then hands itself to
 * FinishDelayThread to close.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Invisible screen that sets its window to the new brightness, so the level takes effect at once,
 * and then finishes through FinishDelayThread.
 */
public class UpdateBrightnessActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int brightness = getIntent().getIntExtra("brightness", 255);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0-255 maps to 0-1 with 0 raised to 1: 10 gives about 0.039, and a missing extra gives
		// 255, or 1.0.
		lp.screenBrightness = Math.max(brightness, 1) / 255f;
		getWindow().setAttributes(lp);
		new FinishDelayThread(this).start();
	}
}
