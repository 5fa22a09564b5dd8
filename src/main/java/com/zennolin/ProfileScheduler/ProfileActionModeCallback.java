/*
 * Callback for the contextual action bar opened by a long press on a profile row. It inflates the
 * profile menu and routes each menu item to the MainActivity method for selectedProfile. On
 * teardown it refreshes the list and clears activity.actionMode, the shared field both list
 * listeners check.
 */
package com.zennolin.ProfileScheduler;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

class ProfileActionModeCallback implements ActionMode.Callback {

	final MainActivity activity;

	ProfileActionModeCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		this.activity.profileAdapter.notifyDataSetChanged();
		// This must be cleared because ProfileLongClickListener starts a new mode only while
		// actionMode is null; otherwise later long presses would only try to finish a mode that is
		// already gone.
		this.activity.actionMode = null;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.profile_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed here; it stays as inflated
		// in onCreateActionMode.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Every handled item acts on selectedProfile and then calls mode.finish(); unknown ids return
		// false.
		switch (item.getItemId()) {
		case R.id.menu_delete:
			this.activity.confirmDeleteProfile(this.activity.selectedProfile);
			mode.finish();
			break;
		case R.id.menu_edit:
			this.activity.editProfile(this.activity.selectedProfile, false);
			mode.finish();
			break;
		case R.id.menu_timer:
			this.activity.showTimerChoice(this.activity.selectedProfile);
			mode.finish();
			break;
		case R.id.menu_lock:
			// Locking reuses activateProfile with true as the last argument; a plain tap passes
			// false.
			this.activity.activateProfile(this.activity.selectedProfile, 0, true);
			mode.finish();
			break;
		case R.id.menu_copy:
			this.activity.showCopyDialog(activity.selectedProfile);
			mode.finish();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

}
