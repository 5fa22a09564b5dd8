package com.zennolin.ProfileScheduler;

import android.view.View;

/**
 * Finishes the map screen with its result when clicked.
 */
class ShowMapClickListener implements View.OnClickListener {

	final ShowMap map;

	/**
	 * Create listener instance.
	 * 
	 * @param map
	 *            Calling Activity.
	 */
	ShowMapClickListener(ShowMap map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is not inspected; every click ends the screen the same way.
		map.finishWithResult();
	}

}
