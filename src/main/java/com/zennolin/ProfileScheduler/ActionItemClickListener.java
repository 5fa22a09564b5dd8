/*
 * Click on one popup row: passes its fixed index to the popup's listener when one is set, then
 * always dismisses the popup.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class ActionItemClickListener implements View.OnClickListener {
	private final int position;

	ActionItemClickListener(final QuickActionPopup popup, int pos) {
		this.popup = popup;
		position = pos;
	}

	final QuickActionPopup popup;

	@Override
	public void onClick(View v) {
		if (popup.listener != null) {
			popup.listener.onActionSelected(position);
		}

		popup.dismiss();
	}
}
