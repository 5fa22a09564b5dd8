/*
 * Ticks once a second for the given length of time. onFinish blanks the button text.
 */
package com.zennolin.ProfileScheduler;

import android.os.CountDownTimer;

/**
 * Time left of the running profile timer, shown each second on the old profile tab's
 * dummyButton as H:MM:SS, or MM:SS under one hour.
 */
class CountdownTimer extends CountDownTimer {
	final ProfileActivity activity;

	CountdownTimer(ProfileActivity activity, long millisInFuture) {
		super(millisInFuture, 1000);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.dummyButton.setText("");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Minutes and seconds are taken modulo 60 and padded. For example, 3,725,000 ms gives 1
		// hour, min "02" and sec "05", shown as 1:02:05.
		String min = ProfileUtils.padLeft(String.valueOf((millisUntilFinished / (60 * 1000)) % 60), 2);
		String sec = ProfileUtils.padLeft(String.valueOf((millisUntilFinished / 1000) % 60), 2);
		// The hour count is neither padded nor wrapped, so 10 hours left shows as 10:MM:SS.
		if (millisUntilFinished > 60 * 60 * 1000) activity.dummyButton.setText(millisUntilFinished / (60 * 60 * 1000) + ":" + min + ":" + sec);
		else activity.dummyButton.setText(min + ":" + sec);
	}
}
