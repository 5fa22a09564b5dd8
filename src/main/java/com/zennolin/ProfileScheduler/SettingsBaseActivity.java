/*
 * Base for settings screens, giving helpers that fill preference-style rows. A row holds a title,
 * a summary, a checkbox and a three-state icon, each found by a fixed id inside the row view. The
 * checkbox and three-state helpers keep the summary text matching the control. getPathFromUri
 * turns a picked media URI into a file path.
 */
package com.zennolin.ProfileScheduler;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

public abstract class SettingsBaseActivity extends android.support.v7.app.ActionBarActivity {

	/**
	 * Queries the DATA column and takes the first row's value. If the cursor is null or empty, or
	 * the query fails, it falls back to the URI's own path. A null URI returns an empty string.
	 */
	public String getPathFromUri(Uri uri) {
		String filePath = "";
		if (uri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null,
					null);
			try {
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {
						filePath = cursor.getString(column_index);
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null)
					cursor.close();
			}

			if (filePath.equals(""))
				filePath = uri.getPath();
		}

		return filePath;
	}

	public void setTitleResource(View view, int resId) {
		TextView name = (TextView) view.findViewById(R.id.title);
		name.setText(resId);
	}

	public void setSummaryText(View view, String summary) {
		TextView description = (TextView) view.findViewById(R.id.summary);
		description.setText(summary);
	}

	public void setCheckedState(View view, boolean state) {
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		if (!state) {
			// off
			checkbox.setChecked(false);
			setSummaryResource(view, R.string.state_off);
		} else {
			// on
			checkbox.setChecked(true);
			setSummaryResource(view, R.string.state_on);
		}
	}

	public void setSummaryResource(View view, int resId) {
		TextView description = (TextView) view.findViewById(R.id.summary);
		description.setText(resId);
	}

	/**
	 * Flips the checkbox, sets the matching on or off summary and returns the new checked state.
	 */
	public boolean toggleCheckbox(View view) {
		boolean checked;
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);

		if (checkbox.isChecked()) {
			checkbox.setChecked(false);
			setSummaryResource(view, R.string.state_off);
			checked = false;
		} else {
			checkbox.setChecked(true);
			setSummaryResource(view, R.string.state_on);
			checked = true;
		}
		return checked;
	}

	/**
	 * Cycles 1 to 0 to -1 and back to 1, that is on, off, no change, then on; e.g. 1 returns 0
	 * with the off icon. Any other value comes back unchanged and the row is left as it was.
	 */
	public int cycleThreeState(View view, int state) {

		ImageView icon = (ImageView) view.findViewById(R.id.threestate_icon);

		if (state == 0) {
			state = -1;
			icon.setImageResource(R.drawable.state_default);
			setSummaryResource(view, R.string.state_no_change);
		} else if (state == 1) {
			state = 0;
			icon.setImageResource(R.drawable.state_off);
			setSummaryResource(view, R.string.state_off);
		} else if (state == -1) {
			state = 1;
			icon.setImageResource(R.drawable.state_on);
			setSummaryResource(view, R.string.state_on);
		}

		return state;
	}

	/**
	 * Shows a state without changing it, using the same icon and summary pairs as cycleThreeState;
	 * values outside -1..1 leave the row untouched.
	 */
	public void setThreeStateIcon(View view, int state) {

		ImageView icon = (ImageView) view
				.findViewById(R.id.threestate_icon);

		if (state == -1) {
			icon.setImageResource(R.drawable.state_default);
			setSummaryResource(view, R.string.state_no_change);
		}
		else if (state == 0) {
			icon.setImageResource(R.drawable.state_off);
			setSummaryResource(view, R.string.state_off);
		}
		else if (state == 1){
			icon.setImageResource(R.drawable.state_on);
			setSummaryResource(view, R.string.state_on);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
