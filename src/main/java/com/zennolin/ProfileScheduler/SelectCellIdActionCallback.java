package com.zennolin.ProfileScheduler;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Provides items for the context action bar.
 */
class SelectCellIdActionCallback implements ActionMode.Callback {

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
	public void onDestroyActionMode(ActionMode mode) {
		// de-select the last row
		activity.adapter.notifyDataSetChanged();
		// Cleared after the adapter refresh, so the Activity sees no open mode. A later check
		// against null then starts a new one.
		activity.actionMode = null;
	}

	// create the context menu
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.whitelist_context_menu, menu);
		return true;
	}

	// handle a context menu item
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Edit and delete both act on the row and cell ID the Activity stored when the selection
		// began. Both report the item as handled; any other item returns false.
		switch (item.getItemId()) {
		case R.id.menu_edit:
			// edit item
			activity.showEditCellIdDialog(activity.selectedCellId, activity.selectedId);
			mode.finish();
			return true;
		case R.id.menu_delete:
			// delete item
			activity.showDeleteCellIdDialog(activity.selectedId);
			mode.finish();
			return true;
		}
		return false;
	}

	// nothing to update
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}
}
