package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Selects a profile when it is clicked.
 */
class ShortcutItemClickListener implements AdapterView.OnItemClickListener {

	final ShortcutActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	ShortcutItemClickListener(ShortcutActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row must be a Map holding a "profile" key; without it, null is passed to
		// createShortcutResult.
		Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
		String profile = item.get("profile");
		activity.createShortcutResult(profile);
	}

}
