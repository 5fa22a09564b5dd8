package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ProfileClickListener implements AdapterView.OnItemClickListener
{
   final MainActivity activity;
   
   ProfileClickListener(final MainActivity activity) {
      this.activity = activity;
   }
   //called on listview item short click run selected profile
   @Override
   public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
      if(this.activity.actionMode != null) {
         //end action mode if already on
         this.activity.actionMode.finish();
      }
      //get name of selected profile
      final Map<String,String> map = (Map<String,String>) parent.getItemAtPosition(position);
      final String profileName = map.get("profile");
      final SharedPreferences prefs = this.activity.getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = prefs.edit();
      // manual_trigger marks this as a user choice; commit completes before the list is refreshed
      // and the profile applied.
      editor.putString("manual_profile", profileName);
      editor.putBoolean("manual_trigger", true);
      editor.commit();
      //update profile listview to react to new profile
      this.activity.reloadProfileList();
      // lock_profile is read before activateProfile runs, so the check below sees the value stored
      // before this selection.
      final SharedPreferences tempPrefs = this.activity.getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
      final boolean lockProfile = tempPrefs.getBoolean("lock_profile", false);
      this.activity.activateProfile(profileName, 0, false);
      //reset rules
      if(lockProfile) {
         // Rules are rechecked only when a lock was set, and the updater instance is reset after
         // that one use.
         final ProfileUpdater profileUpdater = ProfileUpdater.getInstance(this.activity.getApplicationContext());
         profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", false, false);
         profileUpdater.resetInstance();
      }
   }
}
