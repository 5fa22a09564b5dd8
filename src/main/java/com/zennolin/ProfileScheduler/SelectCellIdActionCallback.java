package com.zennolin.ProfileScheduler;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Provides items for the context action bar.
 */
class SelectCellIdActionCallback implements android.support.v7.c.b {

	final SelectCellIdActivity activity;

	/**
	 * Create action callback.
	 * 
	 * @param activity
	 *            Calling Activity.
	 */
	SelectCellIdActionCallback(SelectCellIdActivity activity) {
		this.activity = activity;
	}

	// action mode ended
	@Override
	public void a(android.support.v7.c.a mode) {
		// de-select the last row
		activity.adapter.notifyDataSetChanged();
		// Cleared after the adapter refresh, so the Activity sees no open mode. A later check
		// against null then starts a new one.
		activity.actionMode = null;
	}

	// create the context menu
	@Override
	public boolean a(android.support.v7.c.a mode, Menu menu) {
		MenuInflater inflater = mode.a();
		inflater.inflate(R.menu.whitelist_context_menu, menu);
		return true;
	}

	// handle a context menu item
	@Override
	public boolean a(android.support.v7.c.a mode, MenuItem item) {
		// Edit and delete both act on the row and cell ID the Activity stored when the selection
		// began. Both report the item as handled; any other item returns false.
		switch (item.getItemId()) {
		case R.id.menu_edit:
			// edit item
			activity.showEditCellIdDialog(activity.selectedCellId, activity.selectedId);
			mode.c();
			return true;
		case R.id.menu_delete:
			// delete item
			activity.showDeleteCellIdDialog(activity.selectedId);
			mode.c();
			return true;
		}
		return false;
	}

	// nothing to update
	@Override
	public boolean b(android.support.v7.c.a mode, Menu menu) {
		return false;
	}
}
