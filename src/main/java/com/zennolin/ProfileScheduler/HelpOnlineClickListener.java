package com.zennolin.ProfileScheduler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Replaces the help fragment in fragment_container with the online help. The fragment must be
 * attached, since it goes through getActivity().
 */
class HelpOnlineClickListener implements View.OnClickListener {
		final HelpFragment fragment;
		HelpOnlineClickListener(HelpFragment fragment) {
			this.fragment = fragment;
		}
		@Override
		public void onClick(View v) {
			// Replace whatever is in the fragment_container view with this fragment,
            // and add the transaction to the back stack so the user can navigate back
            Fragment newFragment = OnlineHelpFragment.newInstance(fragment.getActivity());
            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();

            // The hosting activity's layout must contain fragment_container.
            transaction.replace(R.id.fragment_container, newFragment);
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
		}
	}
