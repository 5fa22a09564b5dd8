package com.zennolin.ProfileScheduler;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

class ProfileActionModeCallback implements android.support.v7.c.b {

	final MainActivity activity;

	ProfileActionModeCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(android.support.v7.c.a mode) {
		this.activity.profileAdapter.notifyDataSetChanged();
		this.activity.actionMode = null;
	}

	@Override
	public boolean a(android.support.v7.c.a mode, Menu menu) {
		MenuInflater inflater = mode.a();
		inflater.inflate(R.menu.profile_menu, menu);
		return true;
	}

	@Override
	public boolean b(android.support.v7.c.a mode, Menu menu) {
		return false;
	}

	@Override
	public boolean a(android.support.v7.c.a mode, MenuItem item) {
		boolean result = true;
		// Every handled item acts on selectedProfile and then calls mode.c(); unknown ids return
		// false.
		switch (item.getItemId()) {
		case R.id.menu_delete:
			this.activity.confirmDeleteProfile(this.activity.selectedProfile);
			mode.c();
			break;
		case R.id.menu_edit:
			this.activity.editProfile(this.activity.selectedProfile, false);
			mode.c();
			break;
		case R.id.menu_timer:
			this.activity.showTimerChoice(this.activity.selectedProfile);
			mode.c();
			break;
		case R.id.menu_lock:
			// Locking reuses activateProfile with true as the last argument; a plain tap passes
			// false.
			this.activity.activateProfile(this.activity.selectedProfile, 0, true);
			mode.c();
			break;
		case R.id.menu_copy:
			this.activity.showCopyDialog(activity.selectedProfile);
			mode.c();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

}
