/*
 * Drives a small home-screen widget that shows the active profile's name, icon and color. onUpdate
 * reads the active profile from the ACTIVE_PROFILE preferences, looks up its icon and color in the
 * database, builds RemoteViews through buildViews and pushes them to each given widget id. Taps
 * come back to onReceive as the broadcast built by createClickIntent, marked with
 * CATEGORY_ALTERNATIVE, and start an activity chosen by edition and widgetPopupPref.
 * ACTION_APPWIDGET_UPDATE broadcasts re-run onUpdate for every widget of this provider.
 */
package com.zennolin.ProfileScheduler;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.zennolin.ProfileSchedulerPlus.R;

public class MySmallWidgetProvider extends AppWidgetProvider{

	    /**
	     * The whole widget root, widget_id, is the tap target.
	     */
	    private static RemoteViews buildViews(Context context, int widgetId) {
	        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_small_layout);
	        PendingIntent buttonPendingIntent = createClickIntent(context, widgetId);
	        rv.setOnClickPendingIntent(R.id.widget_id, buttonPendingIntent);
	        return rv;
	    }

	    /**
	     * Request code 0 and the same flags give every widget the same PendingIntent, and widgetId is not
	     * used. The category marks taps for onReceive.
	     */
	    private static PendingIntent createClickIntent(Context context, int widgetId) {
	        Intent intent = new Intent();
	        intent.setClass(context, MySmallWidgetProvider.class);
	        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);   
	        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        super.onReceive(context, intent);
	        // The category is checked first because the tap intent carries no action, so it never
	        // reaches the getAction comparison below.
	        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
	        	
	        	Intent launchIntent = new Intent();
	        	// The Pro edition opens PopupActivity, which gets the tapped widget's screen
	        	// bounds as target_rect, unless widgetPopupPref is off, in which case it opens
	        	// ProfileDialogActivity. Other editions open MainActivity.
	        	if(BuildFlags.ProEdition){
		        	SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(context);
		        	if(pm.getBoolean("widgetPopupPref", true)){
			        	launchIntent.setClass(context, PopupActivity.class);
			        	Rect rect = intent.getSourceBounds();
			        	launchIntent.putExtra("target_rect", rect);
		        	}else{
			        	launchIntent.setClass(context, ProfileDialogActivity.class);	        		
		        	}
	        	}else{
	        		launchIntent.setClass(context, MainActivity.class);
	        	}
	        	
	        	launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        	launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        	// NEW_TASK is required because the activity is started from a receiver context
	        	// rather than an activity.
	        	launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	context.startActivity(launchIntent);
	        	
	        }else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
	        	AppWidgetManager man = AppWidgetManager.getInstance(context);
	            // Looks up every widget id of this provider, not just the ids carried by the
	            // broadcast.
	            int[] ids = man.getAppWidgetIds(new ComponentName(context.getPackageName(), MySmallWidgetProvider.class.getName()));
	            onUpdate(context, man, ids);
	        }
	    }

	    /**
	     * If no stored profile is found, the widget uses icon 0 and palette color 0. A stored
	     * color of -1 is replaced by a palette color chosen by row id: id 9 with 8 colors gives
	     * index 1.
	     */
	    @Override
	    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	            int[] appWidgetIds) {
	    	DebugLog log = DebugLog.getInstance(context);
	    	ProfileTimer timer = ProfileTimer.getInstance(context);
	    	SharedPreferences profilePrefs = context.getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
	    	SharedPreferences timerPrefs = context.getSharedPreferences("TIMER_PREFERENCE", Context.MODE_PRIVATE);
	    	String name = profilePrefs.getString("name", "");
	    	String condition = profilePrefs.getString("condition", "");
	    	String nextCondition = profilePrefs.getString("nextCondition", "");
	    	String label = profilePrefs.getString("scenarioLabel", "");
	    	String next = profilePrefs.getString("nextScheduledProfile", "");
	    	String nextLabel = profilePrefs.getString("nextScenarioLabel", "");
	    	int defaultColor = context.getResources().getColor(R.color.widget_bg);
	        int widget_bg_color = profilePrefs.getInt("widget_bg_color", defaultColor);
	        int color = BuildFlags.colorPalette[0];
	    	int iconId = 0;
	    	
    		DbAdapter database = new DbAdapter(context);
			try { database.open(); } catch(SQLException e) {}
	    	Cursor cursor = database.getProfileByName(name);
	    	try{
	    		if(cursor != null && cursor.moveToFirst()) {
    				iconId = cursor.getInt(cursor.getColumnIndex("icon"));
    				color = cursor.getInt(cursor.getColumnIndex("color"));
    				if(color == -1){
    					int id = cursor.getInt(cursor.getColumnIndex("_id"));
    					int colorIndex = id % BuildFlags.colorPalette.length;
						color = BuildFlags.colorPalette[colorIndex];
    				}
			    }
	    	}catch(Exception e){ e.printStackTrace(); }
	    	finally { cursor.close(); }

	    	database.close();
	    	
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	 	    
	 	    if (!condition.equals("")) {
	 	    	condition = "| " + condition;
	 	    }
	 	    
	 	    String auxLabel = "";
	 	    if (!label.equals("")) {
	 	    	auxLabel = " (" + label +  ") ";
	 	    }
	 	    
	    	// While the profile timer runs, the widget shows the countdown profile's name, falling
	    	// back to the stored name. The icon and color still come from the stored profile
	    	// looked up above.
	    	if(timer.isRunning()){
	    		name = timerPrefs.getString("timerCountdownProfile", name);
	    		if (condition.equals("")) {
	    			long diff = timer.getRemainingMillis() - 1;
	 		        String hours = String.valueOf(diff / (1000 * 60 * 60));
	 		        String minutes = String.valueOf(diff / (1000 * 60) % 60);
	 		        
	 		        minutes =  ProfileUtils.padLeft(minutes, 2);
	    		}
	    	}
	    	

	        // One RemoteViews object is shared by all widgets. The id -1 has no effect, because
	        // createClickIntent ignores it.
	        RemoteViews views = buildViews(context, -1);

	        //Set the text
	        views.setTextViewText(R.id.text_now_profile, name);
	        
	        // The modulo keeps the index within the icon list: stored icon 12 with 10 icons shows
	        // icon 2.
	        views.setImageViewResource(R.id.profile_icon, BuildFlags.listIcons[iconId % BuildFlags.listIcons.length]);
	        views.setInt(R.id.now_profile_color, "setBackgroundColor", color);

	        views.setInt(R.id.widget_id, "setBackgroundColor",widget_bg_color);
	        
	        log.log("MySmallWidgetProvider: Widget background - " + widget_bg_color, true);
	        
	        

	        // Apply the changes
	        for (int i = 0; i < appWidgetIds.length; i++) {
	            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
	        }
	    }


	    
	    
}
