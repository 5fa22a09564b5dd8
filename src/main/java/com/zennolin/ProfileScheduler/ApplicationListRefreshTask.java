package com.zennolin.ProfileScheduler;

import android.os.AsyncTask;

class ApplicationListRefreshTask extends AsyncTask<Void, Void, Void> {

	final ApplicationListActivity activity;
	ApplicationListRefreshTask(ApplicationListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		// Runs off the UI thread, so it fills only allApps; the adapter's list is
		// touched later on the UI thread.
		activity.loadApps();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		activity.setSupportProgressBarIndeterminateVisibility(false);
		// The visible list is cleared and refilled on the UI thread, then the adapter is told it
		// changed.
		activity.displayedApps.clear();
		activity.displayedApps.addAll(activity.allApps);
		activity.adapter.notifyDataSetChanged();
	}
}
