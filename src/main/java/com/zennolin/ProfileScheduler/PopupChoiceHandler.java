/*
 * Turns a quick-action choice made in PopupActivity into a newly started activity. Positions 0 to
 * 2 each open ProfileDialogActivity with the quickaction flag set and a select_type equal to the
 * position. Position 3 opens MainActivity, and any other position does nothing.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;

class PopupChoiceHandler implements OnActionSelectedListener {

	final PopupActivity activity;
	
	PopupChoiceHandler(PopupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onActionSelected(int pos) {
		// select_type mirrors pos in each of the three profile branches; e.g. pos 1 starts the
		// dialog with select_type 1.
		if (pos == 0) {
            // select profile
        	Intent startIntent = new Intent(activity, ProfileDialogActivity.class);
    	    startIntent.putExtra("select_type", 0);
    	    startIntent.putExtra("quickaction", true);
    	    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    activity.startActivity(startIntent);
        } else if (pos == 1) {
            
        	// duplicated code
        	Intent startIntent = new Intent(activity, ProfileDialogActivity.class);
    	    startIntent.putExtra("select_type", 1);
    	    startIntent.putExtra("quickaction", true);
    	    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    activity.startActivity(startIntent);
        } else if (pos == 2) {
            
        	// duplicated code
        	Intent startIntent = new Intent(activity, ProfileDialogActivity.class);
    	    startIntent.putExtra("select_type", 2);
    	    startIntent.putExtra("quickaction", true);
    	    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    activity.startActivity(startIntent);
        } else if (pos == 3) {
        	// open main activity
        	Intent startIntent = new Intent(activity, MainActivity.class);
        	startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(startIntent);
        }
	}

}
