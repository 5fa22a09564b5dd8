/*
 * Countdown that writes the remaining time into MainActivity's timerText on each tick. When it
 * ends, it clears the label and plays slideUpAnimation, but only if the label is still visible.
 */
package com.zennolin.ProfileScheduler;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

public class ProfileCountdownTimer extends CountDownTimer {

	final MainActivity activity;

	public ProfileCountdownTimer(MainActivity activity,
			final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	// when countdown ends do a fade out on timer text
	@Override
	public void onFinish() {
		Log.d("DEUBG", "counter on finish");
		if (activity.timerText.getVisibility() == View.VISIBLE) {
			activity.timerText.setText("");
			activity.timerText.startAnimation(activity.slideUpAnimation);
		}
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		// Each part is taken from the same millisecond count with integer division; for 125,000 ms
		// the hour is 0, minutes 2 and seconds 5.
		final String sHour = String.valueOf(millisUntilFinished / (60 * 60 * 1000));
		final String sMin = String.valueOf((millisUntilFinished / (60 * 1000)) % 60);
		final String sSec = String.valueOf((millisUntilFinished / 1000) % 60);

		String time;
		// Above one hour the text is hours:minutes:seconds, otherwise minutes:seconds, with
		// minutes and seconds padded to two characters by ProfileUtils.padLeft; 3,725,000 ms gives
		// hour 1, minutes 2, seconds 5.
		if (millisUntilFinished > 60 * 60 * 1000)
			time = sHour + ":" + ProfileUtils.padLeft(sMin, 2) + ":" + ProfileUtils.padLeft(sSec, 2);
		else
			time = ProfileUtils.padLeft(sMin, 2) + ":"+ProfileUtils.padLeft(sSec, 2);
		// set timer label text to countdown
		activity.timerText.setText(time);
	}
}
