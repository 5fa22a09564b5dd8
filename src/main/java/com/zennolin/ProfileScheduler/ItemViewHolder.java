package com.zennolin.ProfileScheduler;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * Holds the views of a list row in ItemListAdapter.
 */
class ItemViewHolder {
	/**
	 * Stored with setTag so that findViewById runs once per inflated row.
	 */
	ImageView bar;
	ImageButton icon;
	TextView title;
	TextView desc1;
	TextView desc2;
	ImageView grabber;
}
