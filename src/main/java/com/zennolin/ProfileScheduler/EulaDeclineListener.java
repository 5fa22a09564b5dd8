package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

//EULA handler for user declines agreement
class EulaDeclineListener implements DialogInterface.OnClickListener {
final Activity activity;
private final SharedPreferences.Editor editor;

EulaDeclineListener(final Activity activity, final SharedPreferences.Editor editor) {
   this.activity = activity;
   this.editor = editor;
}

@Override
public void onClick(final DialogInterface dialog, final int which) {
   dialog.dismiss();
   //set again as true to ask again in future
   this.editor.putBoolean("eula", true);
   // commit finishes writing before finish() closes the activity, so the next launch asks again.
   this.editor.commit();
   this.activity.finish();
}
}
