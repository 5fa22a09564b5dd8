/*
 * View click handler that launches the system ringtone picker. ProfileSettings fills its extras
 * for TYPE_NOTIFICATION, and the result comes back to that activity's onActivityResult.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

class NotificationSoundClickListener implements View.OnClickListener {
	final ProfileSettings activity;
	
	NotificationSoundClickListener(ProfileSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		activity.putRingtonePickerExtras(intent, RingtoneManager.TYPE_NOTIFICATION);
		// Request code 2 identifies the notification-sound pick; 1 belongs to the ringtone picker
		// and 9 to colour.
		activity.startActivityForResult(intent, 2);
	}		   
}
