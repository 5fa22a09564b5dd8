/*
 * Contextual action bar callback for ProfileDialogActivity. It inflates profile_dialog_menu and
 * runs the timer or lock action on the long-pressed profile. On teardown it refreshes the list and
 * clears actionMode. ProfileDialogItemLongClickListener creates it and sets selectedProfile before
 * any menu item can be tapped.
 */
package com.zennolin.ProfileScheduler;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

class ProfileDialogActionModeCallback implements ActionMode.Callback {

	final ProfileDialogActivity activity;
	
	ProfileDialogActionModeCallback(ProfileDialogActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Clears activity.actionMode so the next long press can start a new mode, and redraws the
	 * profile list.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		activity.adapter.notifyDataSetChanged();
		activity.actionMode = null;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
	    inflater.inflate(R.menu.profile_dialog_menu, menu);
	    // Returning true lets the mode start; false would cancel it.
	    return true;
	}

	/**
	 * Both items act on selectedProfile, set by the long press, then call finish() on the mode; other
	 * items return false.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
        case R.id.menu_timer:	
        	// set timer
        	activity.showTimerDialog(activity.selectedProfile);
            mode.finish();
            return true;
        case R.id.menu_lock:
        	// lock profile
        	activity.applyProfile(activity.selectedProfile, 0, true);
        	mode.finish();
            return true;
        default:
            return false;
    }
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// false reports that the menu was left unchanged.
		return false;
	}

}
