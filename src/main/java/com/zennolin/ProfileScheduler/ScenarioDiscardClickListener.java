package com.zennolin.ProfileScheduler;

import android.view.View;

class ScenarioDiscardClickListener implements android.view.View.OnClickListener {
	
	final ScenarioSettings settings;
	ScenarioDiscardClickListener(ScenarioSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View view) {
		// Reset here, whereas save sets it true.
		settings.changed = false;
		// A new scenario (not stored yet) has its conditions removed; an existing one gets ok_save 1, and rows
		// flagged 2 are deleted.
		if (settings.isNew) {
			settings.dbHelper.deleteRulesByLabel(settings.label);
			settings.dbHelper.deleteSchedulerByLabel(settings.label);
		} else {
			settings.dbHelper.updateIntWhere("schedulers", "label", settings.label, "ok_save", 1);
	        settings.dbHelper.updateIntWhere("rules", "label", settings.label, "ok_save", 1);
	        settings.dbHelper.deleteWhere("schedulers", "label", settings.label, "ok_save", 2);
	        settings.dbHelper.deleteWhere("rules", "label", settings.label, "ok_save", 2);
		}
        settings.finish();
	}
}
