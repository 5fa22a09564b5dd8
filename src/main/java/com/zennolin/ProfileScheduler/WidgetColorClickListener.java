/*
 * Opens the color picker through the fragment when the widget color preference is clicked; the
 * choice comes back in onActivityResult.
 */
package com.zennolin.ProfileScheduler;

import android.preference.Preference;

class WidgetColorClickListener implements Preference.OnPreferenceClickListener {
  final ProfileSettingsFragment owner;

  WidgetColorClickListener(ProfileSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    owner.pickWidgetColor();
    return true;
  }
}
