/*
 * Builds the about screen from about_view. It reads the app's versionName from the PackageManager
 * into a label, turns the online help text into a tappable link, and wires three buttons that each
 * fire an Intent: two open market URLs with ACTION_VIEW and one offers share text through a
 * chooser. When ProEdition is false, onCreate also creates adView from an extras table and adds it
 * to layout_ad, and onDestroy destroys it before the superclass teardown.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.Hashtable;

/**
 * AboutActivity displays information about the app.
 * The view includes app version, useful links and shortcuts. It also contains the ad view.
 * 
 * @see android.app.Activity
 *
 */
public class AboutActivity extends Activity {
	private RelativeLayout rootLayout;
	/**
	 * Kept as a field so onDestroy can reach the instance that onCreate adds to layout_ad.
	 */
	private com.a.a.a.c adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);

		// Starts empty so that a failed lookup still yields a label: it then ends in ": " with
		// nothing after it.
		String version = "";
		PackageManager pm = this.getPackageManager();

		try {
			// Flags 0 asks for only the basic package info, which already includes versionName.
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);

		TextView versionLabelView = (TextView) rootLayout.findViewById(R.id.text_version);
		versionLabelView.setText(getString(R.string.version) + ": " + version);

		TextView onlineHelpLink = (TextView) rootLayout.findViewById(R.id.text_online_help);
		// Html.fromHtml turns the anchor into a clickable span, but taps only open it because
		// LinkMovementMethod is set on this view below.
		onlineHelpLink.setText(Html.fromHtml("<a href=\"https://help.example/home\">" + getString(R.string.online_help) + "</a>"));
		onlineHelpLink.setLinkTextColor(0xffaaaaaa);
		onlineHelpLink.setMovementMethod(LinkMovementMethod.getInstance());

		Button moreAppsButton = (Button) findViewById(R.id.more_apps);
		Button shareButton = (Button) findViewById(R.id.share);
		Button rateAppButton = (Button) findViewById(R.id.rate_app);

		moreAppsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Uri marketUri = Uri.parse(getString(R.string.market_url));
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
				AboutActivity.this.startActivity(goToMarket);
			}});


		shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The share text is the message string followed directly by the full-version
				// market URL, with no separator added between them.
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_message) + getString(R.string.full_version_market_url));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_subject));
				// createChooser shows the app picker, titled with the app name, on each tap
				// instead of letting a default handler take the Intent.
				startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
			}
		});


		rateAppButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Unlike the more-apps button, which uses market_url, this one opens
				// full_version_market_url.
				Uri marketUri = Uri.parse(getString(R.string.full_version_market_url));
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
				AboutActivity.this.startActivity(goToMarket);
			}
		});

		// The ad view is built and attached only when ProEdition is false. Otherwise adView
		// stays null for the activity's lifetime.
		if (!BuildFlags.ProEdition)
		{
			Hashtable<String, String> extras = new Hashtable<String,String>();
			extras.put("Key_Keywords", "family,cars,sports,games,technology,business,finance,entertainment,fashion");
			adView = com.a.a.a.a.a(this, "YOUR_AD_APP_ID", extras);
			((LinearLayout)findViewById(R.id.layout_ad)).addView(adView);

		}
	}
	
	@Override
	protected void onDestroy()
	{
		if (adView != null)
			adView.destroy();
		
		// adView is destroyed first, so it is released before the framework's own teardown of the
		// activity runs.
		super.onDestroy();
	}


}
