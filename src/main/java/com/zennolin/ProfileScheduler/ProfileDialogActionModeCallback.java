package com.zennolin.ProfileScheduler;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

class ProfileDialogActionModeCallback implements android.support.v7.c.b {

	final ProfileDialogActivity activity;
	
	ProfileDialogActionModeCallback(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Clears activity.actionMode so the next long press can start a new mode, and redraws the
	 * profile list.
	 */
	@Override
	public void a(android.support.v7.c.a mode) {
		activity.adapter.notifyDataSetChanged();
		activity.actionMode = null;
	}

	@Override
	public boolean a(android.support.v7.c.a mode, Menu menu) {
		MenuInflater inflater = mode.a();
	    inflater.inflate(R.menu.profile_dialog_menu, menu);
	    return true;
	}

	/**
	 * Both items act on selectedProfile, set by the long press, then call c() on the mode; other
	 * items return false.
	 */
	@Override
	public boolean a(android.support.v7.c.a mode, MenuItem item) {
		switch (item.getItemId()) {
        case R.id.menu_timer:	
        	// set timer
        	activity.showTimerDialog(activity.selectedProfile);
            mode.c();
            return true;
        case R.id.menu_lock:
        	// lock profile
        	activity.applyProfile(activity.selectedProfile, 0, true);
        	mode.c();
            return true;
        default:
            return false;
    }
	}

	@Override
	public boolean b(android.support.v7.c.a mode, Menu menu) {
		return false;
	}

}
