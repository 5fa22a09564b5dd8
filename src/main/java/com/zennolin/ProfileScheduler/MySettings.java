/*
 * Base activity for settings screens, sharing helpers for row views that hold a title, a summary,
 * and a three-state icon or a checkbox, each found by a fixed id. The set methods show a given
 * state. cycleThreeState and toggleCheckBox advance the shown state and return the new one for the
 * caller to store, and both keep the summary text in step. resolveFilePath turns a content Uri
 * into a file path and falls back to the Uri's own path.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

public abstract class MySettings extends Activity {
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
	
	/**
	 * Static, so it works on any row view that has a TextView with id title; for a view without
	 * one, findViewById returns null.
	 */
	public static void setTitleText(View v, String txt) {
		TextView temp = (TextView) v.findViewById(R.id.title);
		temp.setText(txt);
	}
	
	public static void setSummaryText(View v, String txt) {
		TextView temp = (TextView) v.findViewById(R.id.summary);
		temp.setText(txt);
	}
	
	/**
	 * Returns the DATA column of the first row, or u.getPath() when the query gives no cursor or
	 * no rows, gives a null or empty value, or throws.
	 */
	public final String resolveFilePath(Uri u) {
		String filePath = "";
		// A plain query, not a managed one: the activity would requery a managed cursor closed
		// below when it comes back.
		Cursor c = getContentResolver().query(u, new String[] {MediaColumns.DATA}, null, null, null);
		try {
			if (c != null) {
				int columnIndex = c.getColumnIndexOrThrow(Images.Media.DATA);
				if (c.moveToFirst()) {
					filePath = c.getString(columnIndex);
				}
			}
		} catch (Exception e) {
			// Fail silently and attempt to return a file path.
		} finally {
			// The cursor is closed here on every path, including after a swallowed exception.
			if (c != null) {
				c.close();
			}
		}
		// Example: a Uri with path /sdcard/a.mp3 whose query yields nothing returns /sdcard/a.mp3.
		if (filePath == null || filePath.equals("")) {
			filePath = u.getPath();
		}
		return filePath;
	}

	// States: -1 = no change, 0 = off, 1 = on.
	public final void setThreeState(View v, int state) {
		// A state other than -1, 0 or 1 matches no branch, so the icon and summary stay as they
		// were.
		ImageView ivThreeState = (ImageView) v.findViewById(R.id.threestate_icon);
		if (state == -1) {
			ivThreeState.setImageResource(R.drawable.state_default);
			setSummaryText(v, getString(R.string.state_no_change));
		} else if (state == 0) {
			ivThreeState.setImageResource(R.drawable.state_off);
			setSummaryText(v, getString(R.string.state_off));
		} else if (state == 1) {
			ivThreeState.setImageResource(R.drawable.state_on);
			setSummaryText(v, getString(R.string.state_on));
		}
	}

	// Moves to the next state (off -> no change -> on -> off), shows it and returns it.
	public final int cycleThreeState(View v, int currentState) {
		// Starts as currentState so that an unknown value is returned unchanged and leaves the
		// screen alone. Example: 1 gives 0, 0 gives -1, and -1 gives 1.
		int newState = currentState;
		ImageView ivThreeState = (ImageView) v.findViewById(R.id.threestate_icon);
		if (currentState == 0) {
			newState = -1;
			ivThreeState.setImageResource(R.drawable.state_default);
			setSummaryText(v, getString(R.string.state_no_change));
		} else if (currentState == 1) {
			newState = 0;
			ivThreeState.setImageResource(R.drawable.state_off);
			setSummaryText(v, getString(R.string.state_off));
		} else if (currentState == -1) {
			newState = 1;
			ivThreeState.setImageResource(R.drawable.state_on);
			setSummaryText(v, getString(R.string.state_on));
		}
		return newState;
	}

	/**
	 * Sets the checkbox from checked rather than flipping it, so two calls with true leave it
	 * checked.
	 */
	public final void setCheckState(View v, boolean checked) {
		CheckBox cbCheck = (CheckBox) v.findViewById(R.id.checkbox);
		if (checked == false) {
			cbCheck.setChecked(false);
			setSummaryText(v, getString(R.string.state_off));
		} else {
			cbCheck.setChecked(true);
			setSummaryText(v, getString(R.string.state_on));
		}
	}

	/**
	 * Flips the checkbox from its shown state and returns the new value; nothing is saved here, so
	 * the caller must store it.
	 */
	public final boolean toggleCheckBox(View v) {
		CheckBox cbCheck = (CheckBox) v.findViewById(R.id.checkbox);
		boolean checked;
		if (cbCheck.isChecked()) {
			cbCheck.setChecked(false);
			setSummaryText(v, getString(R.string.state_off));
			checked = false;
		} else {
			cbCheck.setChecked(true);
			setSummaryText(v, getString(R.string.state_on));
			checked = true;
		}
		return checked;
	}

}
