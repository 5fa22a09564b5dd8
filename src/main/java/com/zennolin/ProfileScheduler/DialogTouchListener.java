/*
 * Closes the holder's popup window when a touch lands outside it and consumes that event; every
 * other touch returns false and is left unhandled.
 */
package com.zennolin.ProfileScheduler;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener {

	final DialogHolder holder;
	
	DialogTouchListener(DialogHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_OUTSIDE) {
		    holder.popupWindow.dismiss();
		    return true;
		}
		return false;
	}

}
