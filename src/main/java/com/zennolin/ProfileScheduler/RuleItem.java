/*
 * Holds the display data for one list row in plain mutable fields. The constructor fills them
 * once, and the class has no logic of its own.
 */
package com.zennolin.ProfileScheduler;

import android.graphics.Bitmap;

/*
 * One row of an ItemListAdapter list: profiles, rules, whitelist entries, places and rule types.
 */
class RuleItem {
	int barColor;
	int iconResId;
	int iconBackgroundColor;
	Bitmap iconBitmap;
	String title;
	String description1;
	String description2;
	int id;
	int grabberResId;

	/**
	 * Arguments are stored unchecked in declaration order, so a null title, description or bitmap
	 * is kept as given.
	 */
	RuleItem(int barColor, int iconResId, int iconBackgroundColor, Bitmap iconBitmap, String title,
			String description1, String description2, int id, int grabberResId) {
		this.barColor = barColor;
		this.iconResId = iconResId;
		this.iconBackgroundColor = iconBackgroundColor;
		this.iconBitmap = iconBitmap;
		this.title = title;
		this.description1 = description1;
		this.description2 = description2;
		this.id = id;
		this.grabberResId = grabberResId;
	}
}
