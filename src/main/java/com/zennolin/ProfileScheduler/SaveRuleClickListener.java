/*
 * Save button for rule settings: shows a toast when no condition is set, except for rule type 5.
 * Otherwise it returns RESULT_OK with an empty intent and closes.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class SaveRuleClickListener implements View.OnClickListener {
    final RuleSettings settings;
    SaveRuleClickListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(View view) {
        // condition1 must be non-null here, since equals is called on it.
        if(settings.condition1.equals("") && settings.ruleType != 5){
            Toast.makeText(view.getContext(), settings.getString(R.string.condition_blank),
                    Toast.LENGTH_LONG).show();
        }else{
            Intent data = new Intent();
            settings.setResult(Activity.RESULT_OK, data);
            settings.modified = true;
            settings.finish();
        }
    }
}
