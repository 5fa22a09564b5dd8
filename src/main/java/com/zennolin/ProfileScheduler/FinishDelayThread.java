package com.zennolin.ProfileScheduler;

class FinishDelayThread extends Thread {
	final UpdateBrightnessActivity activity;

	FinishDelayThread(UpdateBrightnessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// short delay before finishing the activity
		try {
			// An interrupt only cuts the 50 ms wait short; finish() still runs.
			sleep(50);
		} catch (InterruptedException e) {
			// do nothing
		}
		activity.finish();
	}
}
