/*
 * Help screen that shows HelpFragment first in fragment_container. Menu items swap in help or
 * about fragments, share a store link or open the store review page, and show a quick-tip dialog.
 * BuildFlags.ProEdition chooses which store listing the links point to. currentTip, a static
 * field, picks the tip text from BuildFlags.optionLabels.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import java.lang.reflect.Field;

public class HelpActivity extends android.support.v7.app.ActionBarActivity {
	
	/**
	 * Static, so the tip position is shared by every instance in the process. It must stay within
	 * BuildFlags.optionLabels, or showQuickTip throws.
	 */
	static int currentTip = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help);
		
		disablePermanentMenuKey();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.help);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		Fragment fragment = HelpFragment.newInstance(this);

		// The first fragment is added without the back stack, so Back from it leaves the activity.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, fragment);
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.help_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Used as is for sharing; the rate branch swaps in a new ACTION_VIEW intent.
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case R.id.action_share:
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			if (BuildFlags.ProEdition) {
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + "\n"
						+ "https://play.google.com/store/apps/details?id=com.zennolin.ProfileSchedulerPlus&feature=search_result");
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + "\n"
						+ "https://play.google.com/store/apps/details?id=com.zennolin.ProfileScheduler&feature=search_result");
			}
			// The chooser lets the user pick which app sends the text.
			Intent chooserIntent = Intent.createChooser(intent, getString(R.string.share_app));
			startActivity(chooserIntent);
			break;
		case R.id.action_rate:
			intent = new Intent(Intent.ACTION_VIEW);
			if (BuildFlags.ProEdition) {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennolin.ProfileSchedulerPlus&feature=search_result&write_review=true"));
			} else {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennolin.ProfileScheduler&feature=search_result&write_review=true"));
			}
			startActivity(intent);
			break;
		case R.id.action_help:
			showHelpFragment();
			break;
		case R.id.action_quicktips:
			showQuickTip();
			break;
		case R.id.action_about:
			showAboutFragment();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// Every item, handled or not, is also passed to the superclass, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
    }
	
	/**
	 * replace plus addToBackStack means Back returns to the previous fragment. Each tap adds
	 * another back-stack entry.
	 */
	private void showHelpFragment() {
		Fragment fragment = HelpFragment.newInstance(this);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private void showAboutFragment() {
		Fragment fragment = AboutFragment.newInstance(this);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * Reflection forces the overflow button into the action bar, as in the cell id recorder.
	 * Errors are printed and ignored.
	 */
	private void disablePermanentMenuKey() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
		    	menuKeyField.setAccessible(true);
		        menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
		   e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows optionLabels[currentTip] in a dialog with the "show" checkbox hidden. Dismiss gets the
	 * checkbox and Next gets this activity.
	 */
	public void showQuickTip() {
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.quicktip_dialog, (ViewGroup) findViewById(R.id.layout_tip));
		
		TextView tipText = (TextView) layout.findViewById(R.id.text_tip);
		CheckBox checkall = (CheckBox) layout.findViewById(R.id.checkbox_show);
		checkall.setVisibility(View.GONE);

		tipText.setText(BuildFlags.optionLabels[currentTip]);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
		builder.setView(layout);
		builder.setTitle(getString(R.string.quick_tips));
		builder.setCancelable(true).setNegativeButton(getString(R.string.dismiss_button), new DismissTipListener(HelpActivity.this, checkall)).setPositiveButton(getString(R.string.next_button), new NextTipListener(HelpActivity.this));
		builder.show();
	}
}
