/*
 * Cancel button for rule settings: clears the modified flag, deletes an already saved type-5 rule,
 * then closes the screen.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class CancelRuleClickListener implements View.OnClickListener {
    final RuleSettings settings;
    CancelRuleClickListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(View view) {
        settings.modified = false;
        if(settings.saved && settings.ruleType == 5){
            settings.deleteRule(settings.ruleId);
        }
        settings.finish();
    }
}
