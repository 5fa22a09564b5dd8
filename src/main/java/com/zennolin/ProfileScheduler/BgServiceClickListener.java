/*
 * Starts or stops the background service when its checkbox is clicked, and tells the user with a
 * long toast. Turning the service off is refused while ProfileUpdater's evaluateScenarios still
 * reports a nonzero count; in that case the checkbox is forced back on. The toggle itself is
 * applied before this listener runs.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class BgServiceClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  BgServiceClickListener(ProfileSettingsFragment owner){ 
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    CheckBoxPreference checkboxPref = (CheckBoxPreference)preference;
    // The checkbox already shows its new state here, so checked means the user has just enabled
    // the service.
    if(checkboxPref.isChecked()){
      // Start the service
      owner.getActivity().startService(new Intent(owner.getActivity(), PSService.class));	
      Toast.makeText(owner.getActivity(), 
          owner.getString(R.string.bg_service_enabled), 
          Toast.LENGTH_LONG).show();
    }
    else{
      // Determine what action to take. 
      int enabledProfiles = ProfileUpdater.getInstance(owner.getActivity()).evaluateScenarios();

      // The count from evaluateScenarios decides the outcome: 0 stops the service, while any other
      // value, for example 2, puts the tick back and shows cannot_disable_bg_service.
      if(enabledProfiles==0){
        // Nothing depends on the service, so it can be turned off
        owner.getActivity().stopService(new Intent(owner.getActivity(), PSService.class));	
        Toast.makeText(owner.getActivity(), 
            owner.getString(R.string.bg_service_disabled), 
            Toast.LENGTH_LONG).show();              
      }
      else{
        // Keep the service enabled
        checkboxPref.setChecked(true);
        Toast.makeText(owner.getActivity(), 
            owner.getString(R.string.cannot_disable_bg_service), 
            Toast.LENGTH_LONG).show();	
      }
    }

    // The click counts as handled even when the tick was put back, so the checkbox keeps the
    // forced state.
    return true;
  }
}
