/*
 * Done button handler for SchedulerSettings: it reports success to the caller and marks the
 * activity changed, the opposite of SchedulerDiscardClickListener. setResult comes before finish
 * so the result reaches the caller.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SchedulerDoneClickListener implements View.OnClickListener
{
	final SchedulerSettings activity;

    SchedulerDoneClickListener(final SchedulerSettings activity)
    {
        this.activity = activity;
    }

    @Override
	public void onClick(View v)
	{
		// Returns RESULT_OK with an empty intent and sets changed before finishing.
		Intent mIntent = new Intent();
		activity.setResult(Activity.RESULT_OK, mIntent);
		activity.changed = true;
		activity.finish();
	}
}
