/*
 * Shows the help screen and gives its online-help button a listener that swaps in the online help
 * fragment.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zennolin.ProfileSchedulerPlus.R;

public class HelpFragment extends Fragment {

	/**
	 * The context is unused; each call builds a fresh fragment with no arguments.
	 */
	public static Fragment newInstance(Context context) {
		return new HelpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_help, container, false);
		
		Button readOnline = (Button)layout.findViewById(R.id.button_online);
		// The listener keeps this fragment so it can reach the activity's fragment manager when
		// tapped.
		readOnline.setOnClickListener(new HelpOnlineClickListener(this));
		
		return layout;
	}
}
