/*
 * Saves the scenario being edited when its save button is clicked. It refuses an empty label or a
 * scenario with no conditions. Otherwise it inserts the row for a new scenario and returns its id,
 * label and status through RESULT_OK. It then commits the pending rule and scheduler rows and
 * finishes the activity.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class ScenarioSaveClickListener implements android.view.View.OnClickListener {
	
	final ScenarioSettings settings;
	ScenarioSaveClickListener(ScenarioSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View view) {
		if (settings.label.equals("")) {
			Toast.makeText(
					view.getContext(), 
					settings.getString(R.string.rule_empty_dialog_msg), 
					Toast.LENGTH_LONG
			).show();
		} else if (settings.countConditions(
				ScenarioSettings.TYPE_BOTH, 
				settings.label 
		) == 0) {
			Toast.makeText(
					view.getContext(), 
					settings.getString(R.string.condition_blank), 
					Toast.LENGTH_LONG
			).show();
		} else {
			// A new scenario is stored now, so the result carries its row id; onPause then updates it.
			if (settings.isNew) {
				settings.scenarioRowId = settings.dbHelper.insertScenario(settings.label, settings.profileName,
						settings.enabled, settings.nextProfile, settings.rowOrder);
				// Clearing isNew keeps a second click from inserting another scenario row.
				settings.isNew = false;
			}
			Intent intent = new Intent();
			intent.putExtra("scenario_id", settings.scenarioRowId);
			intent.putExtra("scenario_label", settings.label);
			intent.putExtra("scenario_status", settings.enabled);
	        settings.setResult(Activity.RESULT_OK, intent);
	        // Set true here, while the discard path sets it false.
	        settings.changed = true;
	        // Deletes this label's rows removed with a minus button (ok_save 0), then marks the
	        // rest 1; discard marks every row 1 instead.
	        settings.dbHelper.deleteWhere("schedulers", "label", settings.label, "ok_save", 0);
	        settings.dbHelper.deleteWhere("rules", "label", settings.label, "ok_save", 0);
	        settings.dbHelper.updateIntWhere("schedulers", "label", settings.label, "ok_save", 1);
	        settings.dbHelper.updateIntWhere("rules", "label", settings.label, "ok_save", 1);
        	// cancel_scheduler is set false only when this scenario is enabled and has at least
        	// one scheduler; in every other case the stored value is left as it was.
        	SharedPreferences.Editor editor = settings.getSharedPreferences(
        			"ACTIVE_PROFILE",
        			Context.MODE_PRIVATE
        	).edit();
        	if (settings.countConditions(
        			ScenarioSettings.TYPE_SCHEDULER, 
        			settings.label
        	) > 0 && settings.enabled) {
        		editor.putBoolean("cancel_scheduler", false);
        	}
        	// commit writes synchronously, so the preference is stored before finish is called.
        	editor.commit();
	        settings.finish();
		}
	}
}
