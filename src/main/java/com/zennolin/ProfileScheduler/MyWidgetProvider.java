/*
 * Renders the home-screen widget that shows the active profile and, when there is one, the next
 * profile, and routes taps on it to an activity. onUpdate reads the current and next profile
 * names, conditions and scenario labels from the ACTIVE_PROFILE preferences. It overrides them
 * with countdown data from TIMER_PREFERENCE while ProfileTimer runs. It then looks up icon and
 * colors in DbAdapter, fills one RemoteViews and pushes it to every widget id. A tap sends a
 * broadcast back to this provider, and onReceive picks PopupActivity, ProfileDialogActivity or
 * MainActivity depending on BuildFlags.ProEdition and the widgetPopupPref setting.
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
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.zennolin.ProfileSchedulerPlus.R;

public class MyWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Inflates widget_layout and attaches the click broadcast to the root view widget_id, so a tap
	 * anywhere on the widget fires it.
	 */
	private static RemoteViews buildWidgetViews(Context context, int widgetId) {
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		PendingIntent pendingIntent = createClickIntent(context, widgetId);
		view.setOnClickPendingIntent(R.id.widget_id, pendingIntent);
		return view;
	}
	
	/**
	 * The tap comes back to this provider as a broadcast rather than going straight to an
	 * activity. CATEGORY_ALTERNATIVE is the tag onReceive checks to tell a tap from the
	 * framework's update broadcasts. Request code 0 with an identical intent makes every widget
	 * instance share one PendingIntent.
	 */
	private static PendingIntent createClickIntent(Context context, int widgetId) {
		Intent intent = new Intent();
		intent.setClass(context, MyWidgetProvider.class);
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
	    	return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
	
	@Override
	public void onReceive(Context context, Intent intent){
		// The base provider handles its standard widget actions first; the tap and manual-update
		// handling follow.
		super.onReceive(context,intent);
        	if(intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)){
        		
			Intent i = new Intent();
			if(BuildFlags.ProEdition){
				boolean widgetPopup = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widgetPopupPref", true);
				if(widgetPopup){
					i.setClass(context, PopupActivity.class);
					// getSourceBounds is the on-screen rectangle of the tapped widget;
					// PopupActivity reads it under "target_rect" to place its anchor.
					i.putExtra("target_rect", intent.getSourceBounds());	  
				}
				else{
					i.setClass(context, ProfileDialogActivity.class);
				}
			}
			else{
				i.setClass(context, MainActivity.class);
			}
			// NEW_TASK is required because a receiver context has no task to start into. The two
			// reset flags mark the launched activity to be cleared when its task is later reset
			// from the launcher.
			i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
        	}
        	else if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
		        // A manual update broadcast refreshes every instance of this provider, found by
		        // its component name, not only the ids carried in the intent.
		        AppWidgetManager manager = AppWidgetManager.getInstance(context);
		        ComponentName cn = new ComponentName(context.getPackageName(), MyWidgetProvider.class.getName());
		        onUpdate(context, manager, manager.getAppWidgetIds(cn)); 
        	}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		DebugLog dl = DebugLog.getInstance(context);
		ProfileTimer countdownTimer = ProfileTimer.getInstance(context);
		// A single RemoteViews is filled below and pushed to each id in the final loop, so all
		// instances show identical content.
		RemoteViews rv = buildWidgetViews(context,-1);
		SharedPreferences prefs = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		SharedPreferences timerPrefs = context.getSharedPreferences("TIMER_PREFERENCE", 0);
		String nowProfile = prefs.getString("name", "");
		String nowProfileCondition = prefs.getString("condition","");
		String nextProfileCondition = prefs.getString("nextCondition","");
		String scenarioLabel = prefs.getString("scenarioLabel","");
		String nextProfile = prefs.getString("nextProfile", "");
		String nextProfileNoTimer = prefs.getString("nextScheduledProfile", "");
		String nextProfileScenarioLabel = prefs.getString("nextScenarioLabel", "");
		int scenarioId = prefs.getInt("scenarioId", -1);
		int bgColor = prefs.getInt("widget_bg_color", 0x88000000);
		
		// With no scenario (-1), the next-profile line falls back to nextScheduledProfile.
		if (scenarioId == -1){
			nextProfile = nextProfileNoTimer;
		}
		int iconId = 0;
		// These are the defaults kept when the database has no row for a profile: palette entries
		// 0 and 1, and icon 0.
		int color = BuildFlags.colorPalette[0];
		int nextColor = BuildFlags.colorPalette[1];
		SharedPreferences ps = PreferenceManager.getDefaultSharedPreferences(context); 
		
		// Decoration example: condition "17:00" and label "Weekday" become "| 17:00" and "
		// (Weekday) ", giving the profile text "Work  (Weekday) | 17:00".
		if (!nowProfileCondition.equals("")){
			nowProfileCondition = "| " + nowProfileCondition;
		}
		if (!scenarioLabel.equals("")){
			scenarioLabel = " (" + scenarioLabel + ") ";
		}
		// Name of the next profile, used to look up its color
		String nextProfileName;
		if(countdownTimer.isRunning()){
			// While a countdown runs, both names come from TIMER_PREFERENCE, falling back to the
			// values read above.
			nowProfile = timerPrefs.getString("timerCountdownProfile", nowProfile);
			nextProfile = timerPrefs.getString("timerNextProfile", nextProfile);
			if (nowProfileCondition.equals("")){
				// The remaining time is shown as h:mm, truncated, and only when no condition text
				// exists. Subtracting 1 ms keeps an exact boundary in the lower unit: 3,600,000 ms
				// gives 3,599,999 and "0:59", while 5,400,001 ms gives "1:30".
				long timeIn = countdownTimer.getRemainingMillis() - 1;
				
				String hour = String.valueOf(timeIn / (1000 * 60 * 60));
				String min = String.valueOf((timeIn / (1000 * 60)) % 60);
				
				nowProfileCondition = hour + ":" + ProfileUtils.padLeft(min,2);
			}
			// The bare name is saved before nextProfile may become display text, so the color
			// lookup below uses a name and not the decorated line.
			nextProfileName = nextProfile;
		}
		else if(ps.getBoolean("enableRulePref", true)){
			Log.d("DEBUG","Next:" + nextProfile);
			nextProfileName = nextProfile;
			if (!nextProfileCondition.equals("")){
				// Example: "Home", label "Evening", condition "22:00" gives "Home (Evening) |
				// 22:00".
				nextProfile = nextProfileNoTimer + (nextProfileScenarioLabel.equals("") ? "" : " (" + nextProfileScenarioLabel + ")") + " | " + nextProfileCondition;
			}
		}
		else{
				nextProfileName = nextProfile;
				// With rules off, the next line shows only the disabled notice, though its color
				// strip still follows the next profile's name.
				nextProfile = " (" + context.getString(R.string.rule_disable) + ")";
		}
		DbAdapter dbAdapter = new DbAdapter(context); 
		// An SQLException on open is caught and dropped, and the lookups below still run.
		try{
			dbAdapter.open();
		}    
		catch(SQLException sqle){
		}	
		Cursor pCursor = dbAdapter.getProfileByName(nowProfile);
		try{
			if(pCursor != null){    		
				if (pCursor.moveToFirst()) {
					iconId = pCursor.getInt(pCursor.getColumnIndex("icon"));    			
					color = pCursor.getInt(pCursor.getColumnIndex("color"));
					// -1 means no stored color; the fallback indexes the palette by row id, so
					// with a five-color palette _id 7 picks index 2.
					if(color == -1){
						int _id = pCursor.getInt(pCursor.getColumnIndex("_id"));
						color = BuildFlags.colorPalette[_id % BuildFlags.colorPalette.length];
					}
					// The next profile's color is looked up only when the current profile's row
					// was found; otherwise nextColor stays at palette entry 1.
					if(!nextProfileName.equals("")){
						Cursor nextpCursor = dbAdapter.getProfileByName(nextProfileName);
						try{
							if(nextpCursor != null){    		
								if (nextpCursor.moveToFirst()) {
									nextColor = nextpCursor.getInt(nextpCursor.getColumnIndex("color"));
									if (nextColor == -1){
										int _id = nextpCursor.getInt(nextpCursor.getColumnIndex("_id"));
										nextColor =  BuildFlags.colorPalette[_id % BuildFlags.colorPalette.length];
									}
								}
							}
						}
						catch (Exception e){
						}
						finally{
							Log.d("DEBUG", "nextprofilecolor:" + nextColor);
							nextpCursor.close();
						}
					}
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			pCursor.close();
		}	
		dbAdapter.close();
		String profileText = nowProfile + " " + scenarioLabel + nowProfileCondition;
		rv.setTextViewText(R.id.text_now_profile, profileText);
		// The modulo wraps any stored icon number into listIcons.
		rv.setImageViewResource(R.id.profile_icon, BuildFlags.listIcons[iconId % BuildFlags.listIcons.length]);
		rv.setInt(R.id.now_profile_color, "setBackgroundColor", color);
		rv.setTextViewText(R.id.text_next_profile, nextProfile);
		rv.setInt(R.id.next_profile_color, "setBackgroundColor", nextColor);	

		// With no next line, that layout is hidden and the current text is enlarged to 16sp,
		// otherwise both texts use 14sp. setTextViewTextSize exists only from Jelly Bean, so older
		// devices keep the layout's sizes.
		if(nextProfile.equals("")){
			rv.setViewVisibility(R.id.layout_next_profile,View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				rv.setTextViewTextSize(R.id.text_now_profile, TypedValue.COMPLEX_UNIT_SP, 16);
			}
		}
		else{
			rv.setViewVisibility(R.id.layout_next_profile,View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				rv.setTextViewTextSize(R.id.text_now_profile, TypedValue.COMPLEX_UNIT_SP, 14);
				rv.setTextViewTextSize(R.id.text_next_profile, TypedValue.COMPLEX_UNIT_SP, 14);
			}
		}

		rv.setInt(R.id.widget_id,"setBackgroundColor",bgColor);
		
		dl.log("MyWidgetProvider: Widget background - " + bgColor, true);
		for(int i=0; i < appWidgetIds.length; ++i) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		} 	
	}
}
