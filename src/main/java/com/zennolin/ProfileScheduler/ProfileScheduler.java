/*
 * Builds the main tabbed screen. It reads the default preferences to pick a theme and a requested
 * orientation before any content is set, then runs AppSetup.init. In non-Pro builds it advances a
 * launch counter kept in the "ACTIVE_PROFILE" preferences and uses it to choose which banner sits
 * above the tabs. The Madvertise banner is used while its stored failure count is below 2, and
 * onLoaded updates that count after each load. Two tabs host ProfileActivity and ScenarioActivity.
 * Setting the public static restartPending flag makes the next onResume finish this activity and
 * launch it afresh.
 */
package com.zennolin.ProfileScheduler;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.zennolin.ProfileSchedulerPlus.R;

import de.madvertise.android.sdk.MadvertiseView;
import de.madvertise.android.sdk.MadvertiseView.MadvertiseViewCallbackListener;

/**
 * Main tab screen. It applies the theme and orientation, places an ad or promo banner, and hosts
 * the profile and rule tabs. It implements MadvertiseViewCallbackListener so that it receives the
 * banner's load callbacks.
 */
public class ProfileScheduler extends TabActivity implements MadvertiseViewCallbackListener {	

	private TabHost tabHost;
	private static Context appContext;
	public static boolean restartPending = false;

	/** Adds a tab with an icon and a title */
	private void addTab(String title,Intent intent, int tabIcon) 
	{
		// Inflates the custom indicator layout with no parent; the TabHost attaches it when the
		// tab is added.
		View indicator = LayoutInflater.from(ProfileScheduler.this).inflate(R.layout.tabs_bg, null);

		ImageView tabIconImg = (ImageView)indicator.findViewById(R.id.tab_image);
		tabIconImg.setImageResource(tabIcon);

		TextView tabTitle = (TextView) indicator.findViewById(R.id.tabsText);
		tabTitle.setText(title);
		
		// The title doubles as the tab's tag, so two tabs with the same title would share a tag.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(indicator).setContent(intent);
		tabHost.addTab(tabSpec);
        	}
	
	private LinearLayout mainLayout;
	
	private SharedPreferences profilePrefs;
	private int madvertiseFailures;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Mode 0 is MODE_PRIVATE. This file holds the launch counter and the Madvertise failure
		// count, and WidgetBgConfiguration reads its widget colour from the same file.
		profilePrefs = getSharedPreferences("ACTIVE_PROFILE", 0);		
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// set theme
		String strThemeColor = prefs.getString("themeColorPref","0");
		// Any stored value other than "0", including an unknown one, selects the magenta theme;
		// setTheme has to run before setContentView to affect the inflated views.
		if(strThemeColor.equals("0")){
			setTheme(R.style.CyanTheme);
		}else{
			setTheme(R.style.MagentaTheme);
		};
				
		
		// true lets the sensor choose the orientation; false or a missing value locks the screen
		// to portrait.
		boolean isPortrait = prefs.getBoolean("orientationPref", false);
		if (isPortrait) setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
		else			 setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		
		// initial app setup
		AppSetup.init(this);	

		setContentView(R.layout.main);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		mainLayout = (LinearLayout) findViewById(R.id.layout_main);		
		
		// cycles 0, 1, 2 on each launch
		int LAUNCH_COUNTER  = profilePrefs.getInt("launch_counter",0);
		// Example: a stored 0 becomes 1, 1 becomes 2, and 2 wraps to 0. The first launch (default
		// 0) therefore stores 1, and every third launch shows the promo image instead of an ad.
		LAUNCH_COUNTER = (LAUNCH_COUNTER <2) ? LAUNCH_COUNTER +1 : 0;
		SharedPreferences.Editor editor = profilePrefs.edit();
		editor.putInt("launch_counter", LAUNCH_COUNTER); // value to store
		// commit writes synchronously, so the next launch sees the new counter even if the process
		// ends soon after.
		editor.commit();		
		
		// Pro builds add no banner at all.
		if (!BuildFlags.ProEdition){	
		Log.d("AD", "own app:"+LAUNCH_COUNTER);
		if(LAUNCH_COUNTER == 2)
		{
			
			ImageView mobclixExclusiveApp = new ImageView(this);
			mobclixExclusiveApp.setImageResource(R.drawable.more_apps);
			mobclixExclusiveApp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			mainLayout.addView(mobclixExclusiveApp);
			// The listener is handed this activity as its context.
			mobclixExclusiveApp.setOnClickListener(new MoreAppsClickListener(this));
		}
		else
		{		
			
			// Count of consecutive failed loads, kept across launches by onLoaded(..).
			this.madvertiseFailures = profilePrefs.getInt("madvertise",0);			
			
			
			// Example: two failed loads with no success between them leave the stored count at 2,
			// so this launch and later ones show the Mobclix banner. No Madvertise view then
			// exists to call onLoaded, so the count stays at 2.
			if(this.madvertiseFailures < 2){			
				MadvertiseView madvertiseView = new MadvertiseView(this);
				// Weight 0 gives the banner no share of the layout's spare space, so it keeps its
				// own size.
				madvertiseView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						0.0f ) );
				mainLayout.addView(madvertiseView);
				// Registers this activity for the load callbacks onLoaded(..) and a().
				madvertiseView.setMadvertiseViewCallbackListener(this);
				
				Log.d("ProfileScheduler", "load Madvertise");
			}
			else {
				Log.d("AD", "mobclixAd");
				MobclixAdView  mobclixAdView = new MobclixMMABannerXLAdView(this);
				mobclixAdView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,						
						0.0f ) );
				mainLayout.addView(mobclixAdView);	
			}
		
		}
		}
		
		// store a Context reference for later
		appContext = getApplicationContext();
		
		Intent profileIntent = new Intent().setClass(this,ProfileActivity.class);
		// Tabs appear in the order they are added: profiles first, then rules.
		this.addTab(getString(R.string.profile), profileIntent,R.drawable.ic_tab_profile);

		Intent ruleIntent = new Intent().setClass(this,ScenarioActivity.class);
		this.addTab(getString(R.string.rule),ruleIntent, R.drawable.ic_tab_rule);		

	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	/*
	 * restarts the activity if a restart was requested
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// The flag is static and so outlives this instance; clearing it before restarting keeps
		// the new instance from restarting again.
		if(restartPending)
		{
			restartPending = false;
			this.finish();
			// The new instance runs onCreate again. That reapplies theme and orientation, re-runs
			// the banner choice and advances the launch counter once more.
			startActivity(new Intent(this,ProfileScheduler.class));
			}
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 6 identify the choices. Item 2 is added only when BuildFlags.animateMenu
		// is set, and item 5 only in non-Pro builds.
		menu.add(0, 1, 0, getString(R.string.options)).setIcon(R.drawable.ic_menu_preferences);
		if (BuildFlags.animateMenu) menu.add(0, 2, 0, getString(R.string.whitelist_title)).setIcon(R.drawable.ic_menu_friendslist);
        menu.add(0, 3, 0, getString(R.string.locations)).setIcon(R.drawable.ic_menu_places);
		menu.add(0, 4, 0, getString(R.string.rearrange)).setIcon(R.drawable.ic_menu_reorder);
        if (!BuildFlags.ProEdition){ 
        		menu.add(0, 5, 0, getString(R.string.appwall)).setIcon(R.drawable.ic_menu_star);
        }
		menu.add(0, 6, 0, getString(R.string.help)).setIcon(R.drawable.ic_menu_help);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onLoaded(boolean success, MadvertiseView madView) {
		// A success resets the count, so only consecutive failures add up toward the limit of 2
		// checked in onCreate.
		if (success) {
            Log.d("YOUR_LOG_TAG", "Ad successfully loaded");    
            this.madvertiseFailures = 0;
		} else {
            Log.w("YOUR_LOG_TAG", "Ad could not be loaded");
            this.madvertiseFailures++;
		}     
				// Saved under "madvertise", the key onCreate reads on the next launch to choose
				// the banner.
				SharedPreferences.Editor editor = profilePrefs.edit();
				editor.putInt("madvertise", this.madvertiseFailures); // value to store
				editor.commit();			
    }
	@Override
	public final void a() {		
		// Routes this callback into onResume, which restarts the activity only when restartPending
		// is set.
		this.onResume();
    }
}
