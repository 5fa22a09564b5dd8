/*
 * Wraps one call on PopupActivity in a Runnable; both quickAction and anchorImage must be set
 * before it runs.
 */
package com.zennolin.ProfileScheduler;

class ShowQuickActionTask implements Runnable {

	final PopupActivity activity;
	
	ShowQuickActionTask(PopupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Runs when posted and shows quickAction anchored at anchorImage.
		activity.quickAction.show(activity.anchorImage);
	}
}
