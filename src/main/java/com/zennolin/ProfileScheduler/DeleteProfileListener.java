package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Deletes one profile by name after repointing or removing every schedule and rule that refers to
 * it.
 */
class DeleteProfileListener implements DialogInterface.OnClickListener {
	   final MainActivity activity;
	   private final String profileName;
	   
	   DeleteProfileListener(final MainActivity activity, final String s) {
	      this.activity = activity;
	      this.profileName = s;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface dialog, final int id) {
	      // delete the profile
	      final SharedPreferences settings = this.activity.getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
	      // The default equals the reset value used below, so a missing key reads as the normal
	      // profile.
	      final String activeProfile = settings.getString("manual_profile", this.activity.getString(R.string.normal));
	      //check if profile is set in schedulers.profile or schedulers.next_profile and remove
	      Cursor c = this.activity.profileDatabase.getAllRows("schedulers", false);
	      if (c != null) {
	         if (c.moveToFirst()) {
	            do {
	               final String profile =
	                  c.getString(c.getColumnIndex("profile"));
	               final String nextProfile = c.getString(c
	                  .getColumnIndex("next_profile"));
	               final int rowId = c.getInt(c
	                  .getColumnIndex("_id"));
	               //next profile pointed at the deleted profile: reset it to normal
	               if (nextProfile.equals(this.profileName)) {
	                  this.activity.profileDatabase.updateSchedulerField(rowId, "next_profile",
	                     this.activity.getString(R.string.normal));
	               }
	               //next profile is the last manual trigger and the deleted profile is the manual one
	               if (nextProfile.equals(this.activity.getString(R.string.last_manual_trigger)) &&
	                  this.profileName.equals(activeProfile)){
	                  //reset back to normal
	                  final SharedPreferences.Editor editor = settings.edit();
	                  // Repeating this reset for several matching rows changes nothing further.
	                  editor.putString("manual_profile", this.activity.getString(R.string.normal));
	                  editor.commit();
	               }
	               if (profile.equals(this.profileName)) {
	                  // The row may already have had next_profile updated above; it is deleted
	                  // anyway when the profile owns it.
	                  this.activity.profileDatabase.deleteScheduler(rowId);
	               }
	            } while (c.moveToNext());
	         }
	         c.close();
	      }
	      //check if profile is set in rule.profile or rule.next_profile and remove
	      c = this.activity.profileDatabase.getAllRows("rules", false);
	      if (c != null) {
	         if (c.moveToFirst()) {
	            do {
	               final String profile =
	                  c.getString(c.getColumnIndex("profile"));
	               final String nextProfile = c.getString(c
	                  .getColumnIndex("next_profile"));
	               final int rowId = c.getInt(c
	                  .getColumnIndex("_id"));
	               //next profile pointed at the deleted profile: reset it to normal
	               if (nextProfile.equals(this.profileName)) {
	                  this.activity.profileDatabase.updateRuleField(rowId, "next_profile",
	                     this.activity.getString(R.string.normal));
	               }
	               //next profile is the last manual trigger and the deleted profile is the manual one
	               if (nextProfile.equals(this.activity.getString(R.string.last_manual_trigger)) &&
	                  this.profileName.equals(activeProfile)){
	                  //reset back to normal
	                  final SharedPreferences.Editor editor = settings.edit();
	                  editor.putString("manual_profile", this.activity.getString(R.string.normal));
	                  editor.commit();
	               }
	               if (profile.equals(this.profileName)) {
	                  this.activity.profileDatabase.deleteRule(rowId);
	               }
	            } while (c.moveToNext());
	         }
	         c.close();
	      }
	      // References are cleared and rules rechecked while the profile row still exists; only
	      // then is it deleted and the list reloaded.
	      this.activity.profileDatabase.removeProfileReferences(this.profileName);
	      final ProfileUpdater profileUpdater = ProfileUpdater.getInstance(this.activity.getApplicationContext());
	      profileUpdater.checkRules("com.zennolin.action.RULE_STATUS_CHANGED", true, false);
	      profileUpdater.resetInstance();
	      this.activity.profileDatabase.deleteProfile(this.profileName);
	      this.activity.reloadProfileList();
	   }
	}
