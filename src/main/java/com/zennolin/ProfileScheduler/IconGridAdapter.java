/*
 * Supplies a grid with one square image per entry of BuildFlags.listIcons, reusing recycled image
 * views and setting up size, crop and padding only when a view is first created.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class IconGridAdapter extends BaseAdapter {
	final ProfileSettings settings;
    private Context context;
	
	public IconGridAdapter(ProfileSettings settings,Context context) {
		super();
		this.settings = settings;
		this.context = context;
		
		
	}

	/**
	 * Maps a grid position to its drawable resource id; a position outside the icon array throws.
	 */
	public int getIcon(int icon_id) {
	    return BuildFlags.listIcons[icon_id];
	  }
	
	public int getCount() {
		return BuildFlags.listIcons.length;
	}

	/**
	 * Items are looked up by position through the icon array instead, so this and getItemId return
	 * placeholders.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {  // if it's not recycled, initialize some attributes
	        imageView = new ImageView(context);
			// Each cell is three dpUnit on each side.
			imageView.setLayoutParams(new AbsListView.LayoutParams(ProfileSettings.dpUnit * 3,
					ProfileSettings.dpUnit * 3));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(2,4,2,4);			
			
			
	    } else {
	        imageView = (ImageView) convertView;
	    }
	    
	    // Set on every call, so a recycled view never keeps the icon of its previous position.
	    imageView.setImageResource(BuildFlags.listIcons[position]);
	    return imageView;
		
	}
}
