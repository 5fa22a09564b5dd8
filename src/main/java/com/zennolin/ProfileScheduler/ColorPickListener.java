/*
 * Opens ColorPickerActivity seeded with the activity's current color under the extra "color", then
 * dismisses the color dialog; request code 9 identifies the reply in the activity's
 * onActivityResult.
 */
package com.zennolin.ProfileScheduler;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ColorPickListener implements View.OnClickListener {

	final ProfileSettings activity;
	private final Dialog colorDialog;
	
	ColorPickListener(ProfileSettings activity, Dialog colorDialog)
	{
		this.activity = activity;
		this.colorDialog = colorDialog;
	}

   @Override
   public void onClick(View view) {
	   Intent intent = new Intent(activity, ColorPickerActivity.class);
	   intent.putExtra("color", activity.color);
        
	        activity.startActivityForResult(intent, 9);
	        
	        colorDialog.dismiss();
      }
   }
