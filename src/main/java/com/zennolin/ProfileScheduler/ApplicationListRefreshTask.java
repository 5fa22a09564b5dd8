package com.zennolin.ProfileScheduler;

import android.os.AsyncTask;

class ApplicationListRefreshTask extends AsyncTask<Void, Void, Void> {

	final ApplicationListActivity activity;
	ApplicationListRefreshTask(ApplicationListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		// Runs off the UI thread, so it fills only loadedApplications; the adapter's list is
		// touched later on the UI thread.
		activity.loadApplications();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		activity.showProgress(false);
		// The visible list is cleared and refilled on the UI thread, then the adapter is told it
		// changed.
		activity.applications.clear();
		activity.applications.addAll(activity.loadedApplications);
		activity.adapter.notifyDataSetChanged();
	}
}
