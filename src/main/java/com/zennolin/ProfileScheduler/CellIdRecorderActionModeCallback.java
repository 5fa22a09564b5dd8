/*
 * Built by CellIdRecorderItemClickListener when a row is tapped. It inflates the cell-ID context
 * menu and runs save or delete on the picked row. Ending the mode, whether by a menu action or by
 * the next row tap, always passes through onDestroyActionMode. That method resets the activity's
 * actionMode to null, so a later tap can start a new mode.
 */
package com.zennolin.ProfileScheduler;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Contextual action bar for the selected cells. It acts on the selection the activity keeps in
 * selectedCellId and selectedId.
 */
class CellIdRecorderActionModeCallback implements ActionMode.Callback {

	/**
	 * Owner of adapter, actionMode and the selected row's ids, all of which are read or reset
	 * here.
	 */
	final CellIdRecorderActivity activity;

	CellIdRecorderActionModeCallback(CellIdRecorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Unknown items return false, so the framework can pass them on to other handlers.
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_save:
			// showLocationPicker receives the cell id string, while the delete branch below
			// receives the row id.
			this.activity.showLocationPicker(activity.selectedCellId);
			// finish() triggers onDestroyActionMode, which refreshes the list and clears
			// actionMode.
			mode.finish();
			break;
		case R.id.menu_delete:
			this.activity.deleteCellId(activity.selectedId);
			mode.finish();
			break;
		default:
			retval = false;
			break;
		}
		return retval;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Inflate a menu resource providing context menu items
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.cellid_context_menu, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Redraws the rows so the selection highlight is dropped. Clearing actionMode leaves the
		// activity holding no finished mode.
		this.activity.adapter.notifyDataSetChanged();
		activity.actionMode = null;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The menu never changes after it is inflated, so false tells the framework no update is
		// needed.
		return false;
	}
}
