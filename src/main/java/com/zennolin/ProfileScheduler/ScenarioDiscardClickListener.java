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
		// A new scenario (not stored yet) has its conditions removed; an existing one loses the rows
		// flagged 2 during the edit, and the rest get ok_save 1.
		if (settings.isNew) {
			settings.dbHelper.deleteRulesByLabel(settings.label);
			settings.dbHelper.deleteSchedulerByLabel(settings.label);
		} else {
	        settings.dbHelper.deleteWhere("schedulers", "label", settings.label, "ok_save", 2);
	        settings.dbHelper.deleteWhere("rules", "label", settings.label, "ok_save", 2);
			settings.dbHelper.updateIntWhere("schedulers", "label", settings.label, "ok_save", 1);
	        settings.dbHelper.updateIntWhere("rules", "label", settings.label, "ok_save", 1);
		}
        settings.finish();
	}
}
