/*
 * Action-mode callback for a selected rule row in ScenarioActivity. It inflates the context menu,
 * and on edit or delete passes the activity's selectedRuleLabel and selectedRuleId to
 * openRuleSettings or confirmDeleteRule, then finishes the mode. When the mode ends, it refreshes
 * ruleAdapter and clears the activity's actionMode.
 */
package com.zennolin.ProfileScheduler;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.zennolin.ProfileSchedulerPlus.R;

class ScenarioContextMenuCallback implements ActionMode.Callback {

	final ScenarioActivity activity;
	ScenarioContextMenuCallback(ScenarioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		activity.ruleAdapter.notifyDataSetChanged();
		// Nulled so the activity does not keep a reference to a mode that has finished.
		activity.actionMode = null;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.scenario_context_menu, menu);
		return true;        
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = false;
	    switch (item.getItemId()) {
	        case R.id.menu_edit:
	            activity.openRuleSettings(activity.selectedRuleLabel, activity.selectedRuleId, false);
	            mode.finish();
	            handled = true;
	            break;
	        case R.id.menu_delete:
	        	activity.confirmDeleteRule(
	            		activity.selectedRuleLabel,
	            		activity.selectedRuleId
	            );
	            mode.finish();
	            handled = true;
	            break; 
	        default:
	        	handled = false;
	    }
		return handled;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false means the menu is not changed after it is created.
		return false;
	}
}
