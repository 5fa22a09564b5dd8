/*
 * A phone-state broadcast registers the shared CallStateListener with TelephonyManager for
 * call-state events. An incoming-SMS broadcast is forwarded with all its extras to
 * ReceiveSMSIntentService, so the service reads the same message data the broadcast carried.
 */
package com.zennolin.ProfileScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MyPhoneStateReceiver extends BroadcastReceiver{

	
	  
		@Override
		public void onReceive(Context context, Intent intent) {    
			if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			    CallStateListener state = CallStateListener.getInstance(context);
				TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
				tm.listen(state, PhoneStateListener.LISTEN_CALL_STATE);
			}else if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			       Intent serviceIntent = new Intent(context, ReceiveSMSIntentService.class);
			       serviceIntent.putExtras(intent);
			       context.startService(serviceIntent);
			       
			 }
		}
		
}
