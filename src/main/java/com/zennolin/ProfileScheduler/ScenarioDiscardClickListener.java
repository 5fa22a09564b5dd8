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
		// A new scenario is removed with its conditions; an existing one gets ok_save 1, and rows
		// flagged 2 are deleted.
		if (settings.isNew) {
			settings.dbHelper.deleteScenario(settings.label);
			settings.dbHelper.deleteConditions(settings.label);
		} else {
			settings.dbHelper.updateByColumn("schedulers", "label", settings.label, "ok_save", 1);
	        settings.dbHelper.updateByColumn("rules", "label", settings.label, "ok_save", 1);
	        settings.dbHelper.deleteByColumn("schedulers", "label", settings.label, "ok_save", 2);
	        settings.dbHelper.deleteByColumn("rules", "label", settings.label, "ok_save", 2);
		}
        settings.finish();
	}
}
