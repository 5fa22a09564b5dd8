/*
 * Loads a ProfileManager's wallpaper bitmap off the main thread and sets it when loading finishes.
 * doInBackground picks a bundled black image for "no_wallpaper" or otherwise decodes the profile's
 * wallpaper scaled to the display size. onPostExecute passes the result to WallpaperManager,
 * logging through the profile's logger when the bitmap is null or setting fails.
 */
package com.zennolin.ProfileScheduler;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Loads the profile's wallpaper bitmap in the background and sets it as the system wallpaper.
 */
class WallpaperTask extends AsyncTask<Object, Object, Object> {
		final ProfileManager profile;
		
		public WallpaperTask(ProfileManager profile) {
			this.profile = profile;
		}
		
		/**
		 * Display size comes from getWidth and getHeight before API 13 and from getSize
		 * afterwards, since getSize does not exist on older releases.
		 */
		protected Bitmap loadWallpaperBitmap(Void... params) {
			Bitmap b;
			
			if (profile.wallpaper.equals("no_wallpaper")) {
				b = BitmapFactory.decodeResource(profile.context.getResources(), R.drawable.wallpaper_black);
			}
			else {
				WindowManager wm = (WindowManager)profile.context.getSystemService(Context.WINDOW_SERVICE);
	            int width;
	            int height;
	            
	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
	            	width = wm.getDefaultDisplay().getWidth();
	            	height = wm.getDefaultDisplay().getHeight();
	            }
	            else {
	            	Point size = new Point();
	            	wm.getDefaultDisplay().getSize(size);
	            	width = size.x;
	            	height = size.y;
	            }
	            
	            b = ProfileUtils.decodeSampledBitmap(profile.wallpaper, width, height);
			}
			
			return b;
		}
		
		/**
		 * Runs on the main thread via onPostExecute. A null bitmap is only logged, and exceptions
		 * from setBitmap are printed and logged with their message.
		 */
		protected void applyWallpaper(Bitmap b) {
			WallpaperManager wManager = WallpaperManager.getInstance(profile.context);
        	
        	try {
        		if (b == null) {
        			profile.logger.log(ProfileManager.LOG_TAG + ": bitmap is null", true);
        		} else {
        			wManager.setBitmap(b);
        		}
        		Log.d("DEBUG", "setting wallpaper");
        	} catch (Exception exception) {
                exception.printStackTrace();
                profile.logger.log(ProfileManager.LOG_TAG + ": " + exception.getMessage(), true);
        	}
		}

		/**
		 * The cast succeeds because ProfileManager calls execute with a Void[]. Any other array
		 * type would throw ClassCastException.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return loadWallpaperBitmap((Void[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyWallpaper((Bitmap)result);
		}
	}
