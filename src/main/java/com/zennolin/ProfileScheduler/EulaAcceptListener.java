/*
 * Positive-button handler of the licence agreement dialog: it dismisses the dialog and commits the
 * eula flag as false through the editor the caller supplied, so the prompt is not shown again. It
 * then shows the quick tip unless the quickTipPref default preference has been turned off.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

//EULA handler for user accepts agreement
class EulaAcceptListener implements DialogInterface.OnClickListener {
final MainActivity activity;
private final SharedPreferences.Editor editor;

EulaAcceptListener(final MainActivity activity, final SharedPreferences.Editor editor) {
   this.activity = activity;
   this.editor = editor;
}

@Override
public void onClick(final DialogInterface dialog, final int which) {
   dialog.dismiss();
   //don't ask again for EULA
   this.editor.putBoolean("eula", false);
   this.editor.commit();
   final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
   if(prefs.getBoolean("quickTipPref", true)) {
      this.activity.showQuickTip();
   }
}
}
