/*
 * Shows the online help page in a WebView inside a fragment. onCreateView inflates the layout,
 * attaches a HelpWebViewClient so that links off the help site open externally, and starts loading
 * the page.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zennolin.ProfileSchedulerPlus.R;

public class OnlineHelpFragment extends Fragment {

	public static Fragment newInstance(Context context) {
		return new OnlineHelpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_onlinehelp, container, false);

		WebView webView = (WebView)v.findViewById(R.id.webview);
		// The client is set before loadUrl, so the very first navigation already goes through its
		// host check.
		webView.setWebViewClient(new HelpWebViewClient(this));
		webView.loadUrl("https://sites.google.com/site/example/home");
		return v;
	}

}
