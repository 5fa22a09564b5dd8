/*
 * Drives the contextual action bar for a selected whitelist entry. It inflates the edit and delete
 * menu, acts on the entry the activity currently holds, and on exit refreshes the shared list
 * adapter.
 */
package com.zennolin.ProfileScheduler;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

class WhitelistActionModeCallback implements ActionMode.Callback {

	final WhitelistActivity activity;

	WhitelistActionModeCallback(WhitelistActivity whitelistActivity) {
		activity = whitelistActivity;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_edit:
			// Passes false as the last argument, where WhitelistItemClickListener passes true for
			// entries not yet in the list.
			this.activity.openSettings(activity.displayName,
					activity.contactUri,
					activity.contactType, false);
			mode.finish();
			break;
		case R.id.menu_delete:
			activity.confirmDelete(activity.contactId);
			mode.finish();
			break;
		default:
			// Returning false for any other item leaves the event unconsumed.
			retval = false;
			break;
		}
		return retval;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Inflate a menu resource providing context menu items
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.whitelist_context_menu, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		WhitelistActivity.listAdapter.notifyDataSetChanged();
		// Clearing the field records that no action mode is open any more.
		activity.actionMode = null;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}
}
