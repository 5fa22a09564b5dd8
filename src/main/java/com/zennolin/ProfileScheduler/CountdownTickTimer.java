package com.zennolin.ProfileScheduler;

import android.os.CountDownTimer;
import android.util.Log;

class CountdownTickTimer extends CountDownTimer {
	final ProfileUpdater countdown;

	public CountdownTickTimer(ProfileUpdater countdown, long millisInFuture, long countDownInterval) {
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
		// A partial minute counts whole, and 60 minutes roll over into the hour. 5,370,000 ms left
		// is 89.5 minutes, so 90: shown as "1:30".
		long minutesLeft = (millisUntilFinished + 60 * 1000 - 1) / (60 * 1000);
		String hours = String.valueOf(minutesLeft / 60);
		String minutes = String.valueOf(minutesLeft % 60);
		// Overwrites profileName with the time text before the widgets are redrawn.
		countdown.profileName = new StringBuilder().append(hours).append(":").append(ProfileUtils.padLeft(minutes, 2)).toString();
		Log.d("DEBUG", "update on tick");
		countdown.updateWidgets();
	}

}
