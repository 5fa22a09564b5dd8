package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Grid adapter that draws one filled circle per entry of BuildFlags.colorPalette.
 */
public class ColorGridAdapter extends BaseAdapter {
	final ProfileSettings settings;
    private Context context;
	
	public ColorGridAdapter(ProfileSettings settings,Context context) {
		super();
		this.settings = settings;
		this.context = context;
		
		
	}

	public int getColor(int icon_id) {
	    // icon_id is a palette index and must lie in 0 to getCount()-1.
	    return BuildFlags.colorPalette[icon_id];
	  }
	
	public int getCount() {
		return BuildFlags.colorPalette.length;
	}

	/**
	 * No item objects or ids are kept; callers work from the position alone.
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
	    } else {
	        imageView = (ImageView) convertView;
	    }
	        // A recycled view is drawn again, in this position's colour.
	        // The bitmap is a square diameter on each side, so the circle fills it edge to edge.
	        int diameter = (int)settings.getResources().getDimension(R.dimen.color_diameter);
			Bitmap bitmap = Bitmap.createBitmap(diameter,diameter, Bitmap.Config.ARGB_8888);
			 
			Paint p = new Paint();
			// Anti-aliasing smooths the circle edge against the transparent corners.
			p.setAntiAlias(true);
			p.setColor(BuildFlags.colorPalette[position]);
			p.setStyle(Paint.Style.FILL);
			 
			Canvas canvas = new Canvas(bitmap);
			// Centre and radius both come from diameter, e.g. 40 gives centre (20,20) and radius
			// 20.
			canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, diameter/2, p);
			imageView.setImageBitmap(bitmap);
	    
	    return imageView;
		
	}
}
