/*
 * Lists all profiles so the user can pick one as a launcher shortcut. loadProfiles fills items
 * with each profile's color, icon pair, name and a transparent status image, and setViewValue
 * binds each of these by data type. Picking a profile leads to createShortcutResult, which returns
 * a shortcut intent that starts ActivateProfileActivity with the profile name, labelled with that
 * name and the profile's icon. In the free edition, an upgrade dialog appears right after loading,
 * and both its negative button and its dismissal go to ShortcutFinishListener.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShortcutActivity extends android.support.v7.app.ActionBarActivity implements SimpleAdapter.ViewBinder {
	private DbAdapter database;
	private SimpleAdapter adapter;
	private ArrayList items;
	private ListView listView;
	
	void createShortcutResult(String profileName) {

		// Index 0 is the fallback when the profile is not found or its icon cannot be read.
		int res_icon = BuildFlags.shortcutIcons[0];
		
		Cursor pr = database.getProfileByName(profileName);
		
		if (pr != null) {
			try {
				// If several rows match, the last one's icon wins. An out-of-range icon index
				// throws, is caught, and leaves the previous value in place.
				if (pr.moveToFirst()) {
					do {
						int icon = pr.getInt(pr.getColumnIndex("icon"));
						res_icon = BuildFlags.shortcutIcons[icon];

					} while (pr.moveToNext());
				}
			} catch (Exception err) {

			} finally {
				if (pr != null) {
					pr.close();
				}
			}
		}

		// The activity to launch
		Intent launchIntent = new Intent();
		// The profile name travels in the "profile" extra of the intent the shortcut will launch.
		launchIntent.setClass(ShortcutActivity.this,
				ActivateProfileActivity.class);
		launchIntent.putExtra("profile", profileName);

		// The visible icon
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(ShortcutActivity.this, res_icon);

		// The result
		Intent intent = new Intent();
		// These are the launcher's shortcut extras: the intent to run, the label and the icon
		// resource.
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, profileName);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		setResult(RESULT_OK, intent);
		finish();

	}

	private void loadProfiles() {

		// items is cleared first so the list holds only this query's profiles.
		Cursor c = database.getAllRows("profiles", true);
		items.clear();

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					HashMap<String, Object> map = new HashMap<String, Object>();

					String name = c.getString(c
							.getColumnIndex("name"));
					int color = c.getInt(c
							.getColumnIndex("color"));
					// Show default colors
					if(color == -1) {
						// A color of -1 is replaced by a palette color chosen from the row id. For
						// example, id 7 with a 5-color palette gives index 2.
						int id = c.getInt(c
								.getColumnIndex("_id"));
						int colorId = id % BuildFlags.colorPalette.length;
						color = BuildFlags.colorPalette[colorId];
					}
					int icon = c.getInt(c
							.getColumnIndex("icon"));
					// The icon value is an index into listIcons, and that resource is paired with
					// a transparent background.
					int res_icon = BuildFlags.listIcons[icon];
					// first is the image resource and second the background resource, as
					// setViewValue applies them.
					IntPair iconPl = new IntPair(res_icon,
							android.R.color.transparent);

					map.put("profile_color", color);
					map.put("profile_icon", iconPl);
					map.put("profile", name);
					// A transparent image, as the main list shows for a profile that is not active.
					map.put("status_icon", BitmapFactory.decodeResource(getResources(), R.drawable.transparent));

					items.add(map);

				} while (c.moveToNext());
			}
			c.close();
		}
		
		adapter.notifyDataSetChanged();
		
		// The free edition lets the list appear, then shows the upgrade offer; closing that offer
		// ends the activity.
		if (!BuildFlags.ProEdition) {
			showUpgradeDialog();
		}
		
	}
	
	public void showUpgradeDialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.app_name));
	    builder.setMessage(R.string.paid_version_only_msg)
	    .setCancelable(true)
	    .setPositiveButton(getString(R.string.buy), new BuyClickListener(this))
	    .setNegativeButton(getString(R.string.no_thanks), new ShortcutFinishListener(this))
	    .setOnDismissListener(new ShortcutFinishListener(this));
	    
	    builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Follow the sensor only if enabled, else stay in portrait
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("orientationPref", false)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// requestWindowFeature must come before setContentView, or the title bar cannot be
		// removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.profile_dialog);

		items = new ArrayList();

		database = new DbAdapter(this);

		try {
			database.open();
		} catch (SQLException e) {
		}

		listView = (ListView) findViewById(android.R.id.list);
		// Binds color, the icon pair, the name and the status bitmap to the four views in
		// profile_crowview.
		adapter = new SimpleAdapter(this, items, R.layout.profile_crowview,
				new String[] { "profile_color", "profile_icon", "profile",
						"status_icon" }, new int[] { R.id.color,
						R.id.profile_icon, R.id.text1,
						R.id.profile_status_icon });

		adapter.setViewBinder(this);
		listView.setAdapter(adapter);

		// The first load happens before the click listener is attached.
		loadProfiles();

		listView
				.setOnItemClickListener(new ShortcutItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Drops the adapter and list, then closes the database opened in onCreate.
		adapter = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		if (database != null) {
			database.close();
			database = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {

		// The branch order matters because ImageButton is also an ImageView: a Bitmap goes to the
		// status image, an IntPair to the icon button, and an Integer becomes the color view's
		// background.
		if ((view instanceof ImageView) & (data instanceof Bitmap)) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);
		} else if ((view instanceof ImageButton) && (data instanceof IntPair)) {
			ImageButton mpb = ((ImageButton) view);
			IntPair rid = (IntPair) data;
			mpb.setBackgroundResource(rid.second);
			mpb.setImageResource(rid.first);
			// The button is made non-clickable and non-focusable so that a tap on the row still
			// reaches the list's item click listener.
			mpb.setClickable(false);
			mpb.setFocusable(false);
			mpb.setFocusableInTouchMode(false);
		} else if ((view instanceof ImageView) & (data instanceof Integer)) {
			ImageView iv = (ImageView) view;
			Integer color = (Integer) data;
			iv.setBackgroundColor(color);
		} else {
			return false;
		}

		return true;
	}
}
