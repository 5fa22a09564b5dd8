/*
 * Static helpers shared across the scheduler: geographic distance, bitmap sampling and conversion,
 * time and range formatting for display, calendar provider detection, a ringer and notification
 * vibration summary, and checks for Android version, telephony, stored rule flags and root. The
 * helpers keep no state of their own, except that hasTelephony writes its result into
 * BuildFlags.animateMenu.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;

import com.zennolin.ProfileSchedulerPlus.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileUtils {
	/**
	 * Great-circle distance in meters between two coordinates, or -1 on error.
	 */
	public static double distanceMeters(double lat_origen, double lon_origen, double lat_destino, double lon_destino) {
        // Earth radius in kilometres; the final multiplication by 1000 gives meters.
        // 0.017453292519943295 is pi/180, the degree-to-radian factor.
        double radioTierra = 6367;//en kilómetros
        // dLat is halved here while dLng is halved inside the sine below; both feed the haversine
        // term a = sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2).
        double dLat = (lat_destino - lat_origen) * 0.017453292519943295 / 2;
        double dLng = (lon_destino - lon_origen) * 0.017453292519943295;
        double sindLat=0;
        try{
        	sindLat = Math.pow(Math.sin(dLat), 2);
        	double a = sindLat +(Math.cos(lat_origen * 0.017453292519943295) * Math.cos(0.017453292519943295 * lat_destino) * Math.pow(Math.sin(dLng / 2), 2));
        	// c is the central angle in radians; for example, points one degree of latitude apart
        	// give about 0.01745 rad, so 6367 × 0.01745 × 1000 ≈ 111,100 m.
        	double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        	
        	
    		return radioTierra * c * 1000;
    		
        }catch(Exception e){
        	e.printStackTrace();
        }
        // Reached only if the computation throws.
        return -1;
    }
	
	public static int getThemeResourceId(Resources.Theme theme, int id) {
	    TypedValue typedvalueattr = new TypedValue();
	    // resolveRefs true follows attribute references to the final value, so resourceId names
	    // the actual resource.
	    theme.resolveAttribute(id, typedvalueattr, true);
	    return typedvalueattr.resourceId;
	}
	
	public static int calculateInSampleSize(
		        BitmapFactory.Options options, int reqWidth, int reqHeight) {
		    // Raw height and width of image
		    final int height = options.outHeight;
		    final int width = options.outWidth;
		    int inSampleSize = 1;
		    
		    // Stays 1, meaning full size, unless the image exceeds the request in either
		    // dimension.
		    if (height > reqHeight || width > reqWidth) {

		    	// The ratio is taken on the shorter side: a 4000×3000 image requested at 800×600
		    	// uses 3000/600 = 5.
		    	if (width > height) {
		            inSampleSize = Math.round((float)height / (float)reqHeight);  
		        } else {
		            inSampleSize = Math.round((float)width / (float)reqWidth);  
		        }
		        
		    }

		    return inSampleSize;
		}
	
	public static Bitmap drawableToBitmap (Drawable drawable) {
	    Bitmap bitmap = null;

	        // Sized to the drawable's intrinsic width and height in ARGB_4444, two bytes per
	        // pixel.
	        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);

	    Canvas canvas = new Canvas(bitmap);
	    // Bounds are set to the full bitmap so the drawable fills the canvas when drawn.
	    drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
	    drawable.draw(canvas);
	    return bitmap;
	}

	public static Bitmap decodeSampledBitmap(String filePath,
			int reqWidth, int reqHeight) {
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // The first pass reads only the dimensions into options without allocating pixels;
		    // they feed calculateInSampleSize.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(filePath, options);
		    int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		    Log.d("ProfileUtils", "sample size:" + sampleSize);
		    options.inSampleSize = sampleSize;
		    // Must be cleared before the second decode, or that decode would again fill in bounds
		    // and return no bitmap.
		    options.inJustDecodeBounds = false;
		    
		    return BitmapFactory.decodeFile(filePath, options);
	}
	
	public static String formatTwoDigits(int n){
		if (n >= 10){
			return String.valueOf(n);
		}
		// Single digits get a leading zero, so 7 becomes "07".
		return "0" + String.valueOf(n);
	}
	
	public static String formatTime(int hour, int min) {
		String ampm = " AM";
		// Converts 24-hour time to 12-hour time: 13:05 gives "01:05 PM", 0:30 gives "12:30 AM",
		// and 12:00 drops to 0, then becomes "12:00 PM".
		if (hour >= 12) {
			ampm = " PM";
			hour -= 12;
		}
		if (hour == 0)
			hour = 12;
		return formatTwoDigits(hour) + ":" + formatTwoDigits(min) + ampm;
	}
	
	public static String getCalendarAuthority(Context context) {
		// The com.android.calendar authority is tried first, then the older calendar authority,
		// and the first one whose query returns a cursor is returned. Null means neither answered,
		// and a query that throws also ends the search with null.
		Uri calendars = Uri.parse("content://com.android.calendar/calendars");
		try {
			Cursor managedCursor = context.getContentResolver().query(calendars, null, null, null, null);
			if (managedCursor != null) {
				managedCursor.close();
				return "content://com.android.calendar";
			} else {
				calendars = Uri.parse("content://calendar/calendars");
				managedCursor = context.getContentResolver().query(calendars, null, null, null, null);
				
				if (managedCursor != null) {
					managedCursor.close();
					return "content://calendar";
				}					
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	protected static String buildRingerStatus(Context context, int ringerStatus,
			int notifStatus) {
		String status = context.getString(R.string.incoming_call);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The live vibrate settings are used only when a passed status is -1, in which case the
		// live value is shown in parentheses.
		int notifStatus2 = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
		int ringerStatus2 = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		
		if (isJellyBeanOrLater()) {
			try {
				// From Jelly Bean on, the ringer value comes from the VIBRATE_WHEN_RINGING system
				// setting instead; if that read fails, the getVibrateSetting value stays.
				ringerStatus2 = android.provider.Settings.System.getInt(
					context.getContentResolver(), 
					Settings.System.VIBRATE_WHEN_RINGING);
			} catch (Exception e) {	e.printStackTrace();}
		}
		
		// For example, ringerStatus 1 and notifStatus -1 with device notification vibrate off
		// yields "<incoming_call>=<on>, <notification>=(<off>)". Any status other than 1, 0 or -1
		// leaves just the label.
		if (ringerStatus == 1)
			status = status + "=" + context.getString(R.string.state_on);
		else if (ringerStatus == 0)
			status = status + "=" + context.getString(R.string.state_off);
		else if (ringerStatus == -1) {
			if (ringerStatus2 == 1)
				status = status + "=(" + context.getString(R.string.state_on) + ")";
			else
				status = status + "=(" + context.getString(R.string.state_off) + ")";	
		}
		
		
		status = status + ", " + context.getString(R.string.notification);
		if (notifStatus == 1)
			status = status + "=" + context.getString(R.string.state_on);
		else if (notifStatus == 0)
			status = status + "=" + context.getString(R.string.state_off);
		else if (notifStatus == -1) {
			if (notifStatus2 == 1)
				status = status + "=(" + context.getString(R.string.state_on) + ")";
			else
				status = status + "=(" + context.getString(R.string.state_off) + ")";
		}
		
		return status;
	}
	
	public static String formatTimeString(String s) {
		String temp="";
		if(!s.equals("")){
			// Expects "HH:mm"-style input, where characters 0–1 are the hour and 3–4 the minute,
			// so "09:45" gives "09:45 AM"; an empty string returns an empty string.
			int h = Integer.parseInt(s.substring(0, 2));
			int m = Integer.parseInt(s.substring(3, 5));
			temp = ProfileUtils.formatTime(h, m);
		}
		return temp;
	}
	
	public static String padLeft(String s, int n) {
	    // Adds at most one zero: "5" with n 2 gives "05", and "5" with n 3 also gives "05".
	    if(s.length() < n) {
	        return "0"+s;
	    } else {
	        return s;
	    }
	}	
	
	protected static String joinFirstParts(String val, String delim, int limit) {
		String temp = "";
		// delim is placed inside a regex character class, so each of its characters splits on its
		// own.
		String [] vals = val.split("["+ delim + "]");
		for(int i=0;i<vals.length && i < limit;i++){
			temp += vals[i];
			// Kept parts are always joined by '|', whatever delim was; for example, "a,b,c,d" with
			// delim "," and limit 2 gives "a|b...", where the ellipsis marks dropped parts.
			if(i < vals.length - 1 && i < limit - 1)
				temp += '|';
		}
		if(vals.length > limit){
			temp += "...";
		}
		return temp;
	}

	public static String formatRange(String startTime,String endTime, boolean raw){
		// With raw true both strings pass through unchanged; otherwise each goes through
		// formatTimeString.
		if(!raw){
			startTime = ProfileUtils.formatTimeString(startTime);
			endTime = ProfileUtils.formatTimeString(endTime);
		}
		return startTime+ " - " + endTime;
	}
	
	public static String formatDateRange(Date startTime,Date endTime, boolean isActive24Hours){
		// Uses 12-hour time with an AM/PM marker by default and 24-hour time when isActive24Hours
		// is set; a null endTime returns just the start.
		String outputPattern = "hh:mma";
		if(isActive24Hours){
			outputPattern = "HH:mm";
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
		if(endTime != null){
			return outputFormat.format(startTime) + " - " + outputFormat.format(endTime);
		}else{
			return outputFormat.format(startTime);

		}	
	}
	
	public static boolean isIcsOrLater() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	protected static boolean isNowBetween(Calendar timeNowS, Calendar timeNowF) {
		Calendar timeNow = Calendar.getInstance();
		// Strict at both ends, so a bound equal to the current instant gives false.
		if (timeNowS.before(timeNow)
				&& timeNow.before(timeNowF)) {
			return true;
		}
		return false;
	}
	
	public static boolean isJellyBeanOrLater() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	protected static boolean containsMapLocation(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("RULE_PREF",
				Context.MODE_PRIVATE);
		// The flag is read from the RULE_PREF preferences file and is false when never written;
		// containsCellId reads its own key from the same file.
		return prefs.getBoolean("containMapLoc", false);
	}
	
	protected static boolean containsCellId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("RULE_PREF",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("containCellId", false);
	}
	
	protected static boolean hasTelephony(Context context) {
		PackageManager pm = context.getPackageManager();
		// The telephony result is also stored in BuildFlags.animateMenu, overwriting it on every
		// call.
		BuildFlags.animateMenu = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		return BuildFlags.animateMenu;
	}
	
    public static boolean isRooted(){
        boolean rooted = false;
        String s = Build.TAGS;
        // Two checks run: build tags containing test-keys, otherwise the presence of the
        // Superuser.apk file. An error from the file check is swallowed and counts as not rooted.
        if(null != s && s.contains("test-keys")) {
        	Log.d("DEBUG", "rooted phone1");
            rooted = true;
        } else {
            try {
            	s = "/system/app/Superuser.apk";
                if((new File(s)).exists()) {
                	Log.d("DEBUG", "rooted phone2");
                    rooted = true;
                }
            } catch (Throwable ignored){

            }
        }    
        if(!rooted){
        	Log.d("DEBUG", "not rooted phone");
        }
        return rooted;
    }
	
}
