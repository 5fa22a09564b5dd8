/*
 * Click handler that hands the clicked view to RuleSettings.toggleCheckbox and stores the returned
 * value in notLogic on every click.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class RuleNotLogicClickListener implements View.OnClickListener {
    final RuleSettings settings;
    RuleNotLogicClickListener(RuleSettings s){ settings = s; }

    @Override
    public void onClick(View view) {
        // The value returned by the toggle becomes the stored notLogic flag.
        settings.notLogic = settings.toggleCheckbox(view);
    }
}
