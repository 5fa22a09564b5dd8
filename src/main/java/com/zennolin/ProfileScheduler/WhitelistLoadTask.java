package com.zennolin.ProfileScheduler;

import android.os.AsyncTask;

class WhitelistLoadTask extends AsyncTask<Void, Void, Void> {

	final WhitelistActivity activity;

	WhitelistLoadTask(WhitelistActivity whitelistActivity) {
		activity = whitelistActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs off the UI thread. It only fills whitelistItems and never touches the adapter's list.
		this.activity.loadWhitelistItems();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		this.activity.setSupportProgressBarIndeterminateVisibility(false);
		// The adapter's list is replaced only here, on the UI thread, before the change is
		// announced.
		this.activity.adapterData.clear();
		this.activity.adapterData.addAll(this.activity.whitelistItems);
		WhitelistActivity.listAdapter.notifyDataSetChanged();
	}

}
