package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennolin.ProfileSchedulerPlus.R;

/**
* AppWallActivity displays a WebView. The user returns to the calling activity after 
* pressing the back button.
* This view is used to hold the LeadBolt app wall.
* 
* @see android.app.Activity
*
*/
public class AppWallActivity extends Activity {
	private WebView webView;

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK with an empty intent to the caller. PSTabActivity starts this
		// screen for result with request code 1005.
		setResult(RESULT_OK, new Intent());
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_wall_view);
		
		// Load the LeadBolt app wall
		webView = (WebView) findViewById(R.id.webview);
		// The page's scripts run only with JavaScript enabled. The layout is forced to a single
		// column.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadUrl("https://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID");
	}
}
