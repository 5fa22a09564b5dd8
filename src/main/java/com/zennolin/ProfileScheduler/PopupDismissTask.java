package com.zennolin.ProfileScheduler;

class PopupDismissTask implements Runnable {

	final PopupActivity activity;
	
	PopupDismissTask(PopupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Runs when posted and shows quickAction anchored at anchorImage.
		activity.quickAction.show(activity.anchorImage);
	}
}
