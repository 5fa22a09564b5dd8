package com.zennolin.ProfileScheduler;

import android.view.View;

class ViewActionClickListener implements View.OnClickListener {
  final AboutFragment owner;

  ViewActionClickListener(AboutFragment owner){
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.openDeveloperPage();
  }
}
