// Stand-in for Google Play services' GooglePlayServicesUtil under its shrunk name (com.google.android.gms.common.b).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class b {

	private b() {
	}

	/** isGooglePlayServicesAvailable(Context) */
	public static int a(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	}

	/** getErrorDialog(int, Activity, int, OnCancelListener) */
	public static Dialog a(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		return GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode, cancelListener);
	}
}
