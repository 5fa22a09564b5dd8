/*
 * Receives a location fix for RuleService and saves it in the "RULE_PREF" preferences with its
 * accuracy, a zeroed retry counter and the handling time. It then sets the "refresh_rule" flag in
 * "ACTIVE_PROFILE", logs the fix through the service's logger and removes itself from the
 * service's location manager, so it stops receiving fixes after one is handled. Any exception
 * inside is caught and ignored. The provider callbacks do nothing.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.Calendar;

// RuleService registers this listener for location fixes (onLocationChanged).
public class LocationUpdateListener implements LocationListener {
    final RuleService service;
    public LocationUpdateListener(RuleService service){
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        try{
            SharedPreferences rulePref = service.getSharedPreferences("RULE_PREF", Context.MODE_PRIVATE);

            Calendar calendar = Calendar.getInstance();

            // Coordinates are stored as integer microdegrees: latitude 52.520008 becomes 52520008,
            // and the cast truncates toward zero.
            Integer mLat = (int) (location.getLatitude() * 1E6);
            Integer mLong = (int) (location.getLongitude() * 1E6);
            float accuracy    = location.getAccuracy();

            SharedPreferences.Editor editor = rulePref.edit();
            String accuracyStr = "";
            // An accuracy of 0 means none is known, so an empty string is stored. Otherwise it
            // keeps one decimal, e.g. 12.34 becomes "12.3".
            if (accuracy > 0) {
                DecimalFormat format = new DecimalFormat("0.0");
                accuracyStr = format.format(accuracy);
            }

            Log.d("DEBUG", "on change mLat:" + String.valueOf(mLat));
            Log.d("DEBUG", "on change mLong:" + String.valueOf(mLong));
            editor.putString("accuracy", accuracyStr);
            editor.putFloat("f_accuracy", accuracy);
            editor.putLong("latitude",mLat);
            editor.putLong("longitude",mLong);
            editor.putInt("retryCounter", 0);
            // lastUpdate holds the time this handler ran, not the fix's own timestamp.
            editor.putLong("lastUpdate", calendar.getTimeInMillis());
            editor.commit();

            Log.d("DEBUG", "accuracy latest:" + accuracyStr);

            SharedPreferences profilePref = service.getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor profileEditor = profilePref.edit();
            profileEditor.putBoolean("refresh_rule", true);
            profileEditor.commit();

            service.logger.log("RuleService: Location change Lat=" + mLat + ", Long=" + mLong
                    + ", accuracy=" + accuracyStr, true);

            if(service.locationManager != null){
                service.locationManager.removeUpdates(this);
            }}catch(Exception ignored){}
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
