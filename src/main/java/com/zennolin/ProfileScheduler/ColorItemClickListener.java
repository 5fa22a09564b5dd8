/*
 * Handles a tap on a color grid cell by taking that position's color from the adapter, storing it
 * in the activity's color field, painting the activity's color preview with it and dismissing the
 * dialog.
 */
package com.zennolin.ProfileScheduler;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {
	final ProfileSettings activity;
	private final ColorGridAdapter colorAdapter;
	private final Dialog colorDialog;

	ColorItemClickListener(ProfileSettings activity, ColorGridAdapter colorAdapter, Dialog colorDialog)
	{
		this.activity = activity;
		this.colorAdapter = colorAdapter;
		this.colorDialog = colorDialog;
	}    // end constructor
		   
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		activity.color = colorAdapter.getColor(position);
		activity.colorImage.setBackgroundColor(activity.color);
		colorDialog.dismiss();
	}
}
