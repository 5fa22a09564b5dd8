/*
 * Launches the system ringtone picker for the ringtone type after the activity adds its own picker
 * extras, with request code 1 identifying the result in onActivityResult.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

class RingtonePickerListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	RingtonePickerListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		 activity.putRingtonePickerExtras(intent, RingtoneManager.TYPE_RINGTONE);
		 activity.startActivityForResult(intent, 1);
	}		   
}
