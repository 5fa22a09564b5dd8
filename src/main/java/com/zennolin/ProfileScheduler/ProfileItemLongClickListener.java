/*
 * Shows a pop-up profile menu on a long-pressed row and sends the chosen item to the matching
 * ProfileActivity method. The long-press handler stores the row's name in a field, and the menu
 * callback later reads it, so one listener instance must serve both calls and they must come in
 * that order.
 */
package com.zennolin.ProfileScheduler;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.Map;

/**
 * Long press on a profile of the old profile tab: the profile menu (edit, timer, lock, copy,
 * delete) of the main screen, as a pop-up on the row.
 */
class ProfileItemLongClickListener implements AdapterView.OnItemLongClickListener, PopupMenu.OnMenuItemClickListener {
	final ProfileActivity activity;
	private String profileName;

	ProfileItemLongClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
		// Kept for onMenuItemClick; each long press overwrites it, so the menu always acts on the
		// row that opened it.
		profileName = (String) ((Map) parent.getItemAtPosition(pos)).get("profile");
		PopupMenu menu = new PopupMenu(activity, v);
		menu.inflate(R.menu.profile_menu);
		menu.setOnMenuItemClickListener(this);
		menu.show();
		// Returning true consumes the long press, so the list does not also deliver a normal click
		// for it.
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_delete:
			activity.deleteProfile(profileName);
			break;
		case R.id.menu_edit:
			activity.editProfile(profileName, false);
			break;
		case R.id.menu_timer:
			activity.showTimerDialog(profileName);
			break;
		case R.id.menu_lock:
			activity.activateWithoutTimer(profileName, true);
			break;
		case R.id.menu_copy:
			activity.showCopyProfileDialog(profileName);
			break;
		default:
			// False leaves items this listener does not know to any other handler.
			return false;
		}
		return true;
	}
}
