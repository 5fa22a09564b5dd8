/*
 * Runs findLocation on the first search string off the UI thread, then shows the found address on
 * success and ends the searching state either way.
 */
package com.zennolin.ProfileScheduler;

import android.os.AsyncTask;

class ShowMapSearchTask extends AsyncTask<String, String, Boolean> {
	final ShowMap map;

	ShowMapSearchTask(ShowMap map) {
		this.map = map;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return map.findLocation(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			map.showFoundAddress();
		}
		map.setSearching(false);
	}
}
