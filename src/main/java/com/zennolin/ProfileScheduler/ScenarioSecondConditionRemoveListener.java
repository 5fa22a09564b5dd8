/*
 * Removes the second condition shown for a scenario. The rule id and rule type come from hidden
 * text fields of conditionRows[1]. The handler then writes 0 to ok_save for that id in the
 * schedulers or rules table and calls refreshConditions. It matches the first- and third-row
 * handlers except for the row index.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

class ScenarioSecondConditionRemoveListener implements android.view.View.OnClickListener {
	
	final ScenarioSettings settings;
	ScenarioSecondConditionRemoveListener(ScenarioSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View view) {
		// Reads the hidden type and id fields of conditionRows[1], which must already be filled.
		TextView typeTextView = (TextView) settings.conditionRows[1].findViewById(
				R.id.text_ruletype_id
		);
        TextView idTextView = (TextView) settings.conditionRows[1].findViewById(
        		R.id.text_id
        );
        String id = idTextView.getText().toString();
        // Throws NumberFormatException if the id text is empty or not numeric.
        int ruleId = Integer.parseInt(id);
        // Type "0" picks the schedulers table; any other number, such as "3", picks rules.
        if (Integer.parseInt(typeTextView.getText().toString()) == 0) {
	        settings.dbHelper.updateIntField(
	        		"schedulers", 
	        		ruleId, 
	        		"ok_save", 
	        		0
	        );
	    } else {
	    	settings.dbHelper.updateIntField(
	        		"rules", 
	        		ruleId, 
	        		"ok_save", 
	        		0
	        );
	    }
	    // Refreshes so the shown rows match the updated ok_save value.
	    settings.refreshConditions();
	}
}
