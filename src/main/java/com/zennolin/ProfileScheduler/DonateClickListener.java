/*
 * View click handler that routes a tap to the showDonateDialog method of the AboutFragment it was
 * built with.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;

class DonateClickListener implements View.OnClickListener {
	final AboutFragment fragment;
	
	DonateClickListener(AboutFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		// Only shows the donate dialog; the clicked view is ignored.
		fragment.showDonateDialog();
	}
}
