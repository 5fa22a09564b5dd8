/*
 * Drives the contextual action bar for a selected location. It reads the selection fields the
 * activity stored, runs delete, rename or edit, then ends the mode. Ending the mode nulls the
 * activity's actionMode, which the item click listeners check before starting a new mode.
 */
package com.zennolin.ProfileScheduler;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

class LocationActionModeCallback implements ActionMode.Callback {
	final LocationActivity activity;
	LocationActionModeCallback(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// inflate the menu from XML
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.location_context_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed, so nothing is redrawn.
		return false;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		// handle each menu option when pressed
		switch (item.getItemId()) {
		// delete selected position
		case R.id.menu_delete:
			activity.showDeleteDialog(activity.selectedId);
			mode.finish();
			break;
		case R.id.menu_rename:
			// selectedId is held as a String, so parseInt throws NumberFormatException if it is
			// not numeric.
			activity.showNameDialog(false, Integer.parseInt(activity.selectedId), activity.selectedName);
			mode.finish();
			break;
		case R.id.menu_edit:
			// Type 1000 entries are edited in the location picker, which first needs
			// checkGooglePlayServices(). Other types go to the editor.
			if (activity.selectedType == 1000) {
				if (activity.checkGooglePlayServices()) {
					activity.startShowMap(activity.selectedId, activity.selectedName, activity.selectedLocationList);
				}
			}
			else
				activity.startCellIdSelect(activity.selectedId, activity.selectedName, activity.selectedLocationList);
			// The mode ends even when the check fails and no picker opens.
			mode.finish();
			break;
		default:
			// Returning false reports the item as unhandled.
			return false;
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Redraws the shared list so the selection highlight clears before the mode reference is
		// dropped.
		LocationActivity.adapter.notifyDataSetChanged();
		activity.actionMode = null;
	}
}
