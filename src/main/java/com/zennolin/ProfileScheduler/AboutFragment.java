/*
 * Builds the about screen: shows the installed version name and gives each of its two buttons a
 * listener holding this fragment, which calls back into the donate dialog or the developer page.
 * The donate dialog's buttons get listeners holding this fragment in the same way.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

public class AboutFragment extends Fragment {

	/**
	 * The context is ignored; each call returns a new fragment with no arguments.
	 */
	public static Fragment newInstance(Context context) {
		return new AboutFragment();
	}
	
	final void showDonateDialog() {
		AlertDialog.Builder donate = new AlertDialog.Builder(getActivity());
		donate.setTitle(getString(R.string.donate));
		donate.setMessage(R.string.donation_msg);
		// Because the dialog is cancelable, back or an outside tap closes it without running
		// either button listener.
		donate.setCancelable(true)
		.setPositiveButton(getString(R.string.ok), new DonateConfirmListener(this))
		.setNegativeButton(getString(R.string.no_thanks), new DonateDeclineListener(this));
		donate.show();
	}
	
	final void openDeveloperPage() {
		String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
		// ACTION_VIEW with a web URI lets the system choose an app to open the page.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.about, container, false);

		// Stays empty if the package lookup fails, so the version label shows blank instead of the
		// screen failing.
		String versionName = "";
		try {
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView version = (TextView)layout.findViewById(R.id.version);
		version.setText(versionName);

		Button moreAppsButton = (Button)layout.findViewById(R.id.more_apps);
		Button donateButton = (Button)layout.findViewById(R.id.donate);
		
		moreAppsButton.setOnClickListener(new DeveloperPageClickListener(this));
		donateButton.setOnClickListener(new DonateClickListener(this));
    	
		return layout;
	}
}
