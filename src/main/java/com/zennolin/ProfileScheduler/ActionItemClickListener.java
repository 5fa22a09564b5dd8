package com.zennolin.ProfileScheduler;

import android.view.View;

class ActionItemClickListener implements View.OnClickListener {
	private final int position;

	ActionItemClickListener(final QuickActionPopup _instance, int pos) {
		instance = _instance;
		position = pos;
	}

	final QuickActionPopup instance;

	@Override
	public void onClick(View v) {
		// The listener is optional, and the popup is dismissed after every click either way.
		if (instance.listener != null) {
			instance.listener.onActionSelected(position);
		}

		instance.dismiss();
	}
}
