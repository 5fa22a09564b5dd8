// Stand-in for Google Play services' GooglePlayServicesUtil: the maps stand-in is always there, so it answers SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS in this stub; the library checks the Play services installed on the
		// device and can return an error code.
		return ConnectionResult.SUCCESS;
	}

	/** A plain dialog naming the error code; cancelling it calls the listener. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
