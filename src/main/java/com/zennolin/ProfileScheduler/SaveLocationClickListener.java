/*
 * Handles the save button of a dialog that names a recorded cell location. An empty name, or a
 * name already used by a location, is rejected with a short toast. Otherwise the location is
 * inserted with the cell list given to the constructor.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class SaveLocationClickListener implements DialogInterface.OnClickListener {

	final CellIdRecorderActivity activity;
	private final EditText input;
	private final String locationList;

	SaveLocationClickListener(CellIdRecorderActivity activity,
			EditText editText, String cellId) {
		this.activity = activity;
		input = editText;
		locationList = cellId;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String name = input.getText().toString();
		// Only the exact empty string is rejected, so a name made of spaces passes this check.
		if (name.equals("")) {
			Toast.makeText(this.activity,
					R.string.location_empty_dialog_msg,
					Toast.LENGTH_SHORT).show();
		} else {
			// check name uniqueness
			if (this.activity.database.locationExists(name)) {
				Toast.makeText(
						this.activity,
						this.activity.getString(R.string.location_name) + " "
								+ name + " "
								+ this.activity.getString(R.string.name_exist_dialog_msg),
						Toast.LENGTH_SHORT).show();
			} else {
				// The row count is read before the insert. With two saved locations, for example,
				// 2 is passed.
				int count = this.activity.database.countRows("locations");
				int locationType = 1001;
	
				this.activity.database.insertLocation(count, locationType, name, locationList);
				
			}
		}
	}
}
