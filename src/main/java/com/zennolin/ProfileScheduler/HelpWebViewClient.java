/*
 * Keeps help navigation on sites.google.com inside the WebView and hands every other URL to an
 * external ACTION_VIEW activity. A failure while parsing or launching is printed, and the URL
 * still counts as handled.
 */
package com.zennolin.ProfileScheduler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {

	final OnlineHelpFragment fragment;
	
	HelpWebViewClient(OnlineHelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	  try {
		 String host = Uri.parse(url).getHost();
		 if (host.equals("sites.google.com")) {
			 return false;
		 }
		  else {
			  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			  fragment.startActivity(intent);
		  }
	    
	  } catch (Exception e) {
	    e.printStackTrace();
	  }

	  return true;
	}
}
