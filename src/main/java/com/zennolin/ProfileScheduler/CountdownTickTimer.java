package com.zennolin.ProfileScheduler;

import android.os.CountDownTimer;
import android.util.Log;

class CountdownTickTimer extends CountDownTimer {
	final BroadcastHelper countdown;

	public CountdownTickTimer(BroadcastHelper countdown, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.countdown = countdown;
	}

	@Override
	public void onFinish() {
		// Nothing happens at the end; the text from the last tick stays.
		return;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		String hours = String.valueOf(millisUntilFinished / (60 * 60 * 1000));
		// Adds one so a partial minute counts whole. 5,370,000 ms left gives hours 1, minutes 29 +
		// 1, shown as "1:30".
		String minutes = String.valueOf(((millisUntilFinished / (60 * 1000) % 60)) + 1);
		// Overwrites profileName with the time text before the widgets are redrawn.
		countdown.profileName = new StringBuilder().append(hours).append(":").append(ProfileUtils.padLeft(minutes, 2)).toString();
		Log.d("DEBUG", "update on tick");
		countdown.updateWidgets();
	}

}
