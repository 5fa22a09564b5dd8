package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/** The older tabbed screens, each started directly as the manifest allows. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void newProcess() {
		ProfileCountdownTimer2.getInstance(context()).clearInstance();
		BroadcastHelper.getInstance(context()).resetInstance();
		context().getSharedPreferences("ACTIVE_PROFILE", 0).edit().putBoolean("eula", false).commit();
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("quickTipPref", false).commit();
	}

	static ProfileScheduler launchTabs() {
		ProfileScheduler activity = Robolectric.buildActivity(ProfileScheduler.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	// Job 1: two tabs, the chosen theme; every third launch the more-apps image opens the store page.
	@Test
	public void tabsThemeAndBanner() {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("themeColorPref", "1").commit();
		context().getSharedPreferences("ACTIVE_PROFILE", 0).edit().putInt("launch_counter", 1).commit();
		ProfileScheduler activity = launchTabs();
		TabHost tabs = activity.getTabHost();
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals("Profile", ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.tabsText)).getText().toString());
		assertEquals("Rule", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tabsText)).getText().toString());
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof ProfileActivity);
		assertEquals(R.style.MagentaTheme, shadowOf(activity).callGetThemeResId());
		LinearLayout main = (LinearLayout) activity.findViewById(R.id.layout_main);
		ImageView moreApps = (ImageView) main.getChildAt(main.getChildCount() - 1);
		moreApps.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(context().getString(R.string.market_url), page.getDataString());
	}
}
