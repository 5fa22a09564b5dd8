/*
 * Forwards any click to the about fragment's openDeveloperPage, whichever view was clicked.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class DeveloperPageClickListener implements View.OnClickListener {
  final AboutFragment owner;

  DeveloperPageClickListener(AboutFragment owner){
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.openDeveloperPage();
  }
}
