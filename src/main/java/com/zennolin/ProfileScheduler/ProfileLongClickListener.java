/*
 * Long-press handler that toggles the profile action mode. A long press while a mode is open only
 * closes that mode. Otherwise it starts a mode with ProfileActionModeCallback, stores the pressed
 * row's profile name in selectedProfile and highlights the row.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ProfileLongClickListener implements AdapterView.OnItemLongClickListener {
	   final MainActivity activity;
	   
	   ProfileLongClickListener(final MainActivity activity) {
	      this.activity = activity;
	   }
	   
	   @Override
	   //long click on listview item opens the profile action mode
	   public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
	      boolean result = true;
	      if(this.activity.actionMode != null) {
	         //end action mode if already on and quit
	         this.activity.actionMode.finish();
	         // False reports this long press as not consumed, because it only closed the existing
	         // mode.
	         result = false;
	      } else {
	         // The mode starts before selectedProfile is set, which is fine because
	         // onCreateActionMode only inflates the menu; the menu items read selectedProfile
	         // later.
	         this.activity.actionMode = this.activity.startSupportActionMode(new ProfileActionModeCallback(this.activity));
	         final Map<String,?> item = (Map<String,?>) parent.getItemAtPosition(pos);
	         this.activity.selectedProfile = (String) item.get("profile");
	         //set highlighted
	         v.setSelected(true);
	      }
	      return result;
	   }
	}
