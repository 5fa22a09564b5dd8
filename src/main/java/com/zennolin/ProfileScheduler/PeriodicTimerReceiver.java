/*
 * Handles the periodic alarm: it schedules the next periodic timer before checking rules with the
 * PERIODIC_TIMER action, so the chain continues even if the check throws, then calls
 * resetInstance. Exceptions are printed and swallowed.
 */
package com.zennolin.ProfileScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PeriodicTimerReceiver extends BroadcastReceiver {
	private static String TAG = "PeriodicTimerReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
			ProfileUpdater profileUpdater = ProfileUpdater.getInstance(context);
			profileUpdater.scheduleNextPeriodicTimer();			    			 
	    	profileUpdater.checkRules("com.zennolin.action.PERIODIC_TIMER",true,false);	
	    	profileUpdater.resetInstance();		  
        }
        catch(Exception e){
        	e.printStackTrace();
        }
    }
}
