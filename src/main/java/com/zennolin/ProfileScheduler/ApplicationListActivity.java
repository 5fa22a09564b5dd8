package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ApplicationListActivity extends android.support.v7.app.ActionBarActivity implements SimpleAdapter.ViewBinder { 
	
	SimpleAdapter adapter;
	
	private ListView listView;
	/**
	 * displayedApps backs the adapter; allApps holds the full list that loadApps builds.
	 */
	ArrayList displayedApps;
	ArrayList allApps;
	/**
	 * Labels already taken during one loadApps pass, used to skip later activities with the same
	 * label.
	 */
	private ArrayList addedLabels;
	static final Comparator labelComparator = new AppNameComparator();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this call comes first.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean useSystemRotation = prefs.getBoolean("orientationPref", false);
		
		if (useSystemRotation) {
			//set to auto rotate
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {		
			//lock to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.application_listview);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.help);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		

		displayedApps = new ArrayList();
		allApps = new ArrayList();
		addedLabels = new ArrayList();
		
	    listView = (ListView) findViewById(android.R.id.list);	 
		listView.setOnItemClickListener(new AppPickItemClickListener(ApplicationListActivity.this));
	
		// The spinner is shown before the refresh task starts.
		setSupportProgressBarIndeterminateVisibility(true);
		try {
			setupAdapter();
			new ApplicationListRefreshTask(ApplicationListActivity.this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	protected void onDestroy() {
		displayedApps.clear();
		allApps.clear();
		// The null check is needed because addedLabels is set to null here.
		if (addedLabels != null) {
			addedLabels.clear();
			addedLabels = null;
		}
		super.onDestroy();
	}
	
	@Override
	//close activity on BACK
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	/**
	 * Each ResolveInfo becomes a map keyed like the adapter's from-array. If two launcher entries
	 * are both labelled "Mail", only the first one found is kept. Exceptions are printed and leave
	 * allApps as built so far.
	 */
	final void loadApps() {
		try {
			PackageManager pm = getPackageManager();
			
			allApps.clear();
			
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				
			ArrayList<ResolveInfo> infos = (ArrayList<ResolveInfo>) pm.queryIntentActivities(
					launchIntent, 0);
			for (ResolveInfo info : infos) {
				Map data = new HashMap();
				String appName = info.activityInfo.loadLabel(pm).toString();		
				String className = info.activityInfo.name;
				Bitmap icon = ProfileUtils.drawableToBitmap(info.activityInfo.loadIcon(pm));
				String packageName = info.activityInfo.packageName;
				data.put("packageIcon", icon);
				data.put("appName", appName);
				data.put("className", className);
				data.put("packageName", packageName);
				if (!addedLabels.contains(appName)) {
					addedLabels.add(appName);
					allApps.add(data);
				}
			}
			
			// Cleared so the next loadApps pass starts with no labels seen.
			addedLabels.clear();
			Collections.sort(allApps, labelComparator);
		
		    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.gray);
			Map data = new HashMap();	
			data.put("packageIcon", icon);
			data.put("appName", "<" + getString(R.string.state_none) + ">");
			data.put("className", "");
			data.put("packageName", "");
			allApps.add(0, data);		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * The adapter is created only once and then reused. Setting the binder sends each value
	 * through setViewValue first.
	 */
	private void setupAdapter()
	{		
		// Set up the deck of displayed apps
		if (adapter == null) {
			adapter = new SimpleAdapter(this,
					displayedApps,
					R.layout.application_crowview,
					new String[] { "packageIcon", "appName", "className", "packageName" },
					new int[] { R.id.application_icon, R.id.application_name, R.id.class_name, R.id.launch_intent });
		}
		adapter.setViewBinder(this);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean bound = false;
		// The non-short-circuit & evaluates both checks. Returning false lets SimpleAdapter bind
		// text values itself.
		if (view instanceof ImageView & data instanceof Bitmap) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);			
			bound = true;
		}
		return bound;
	}
	
}
