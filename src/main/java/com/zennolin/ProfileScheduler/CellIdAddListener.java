package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Listens for commits to add a new cell ID.
 */
class CellIdAddListener implements DialogInterface.OnClickListener {

	private final EditText cellIdInput;

	final SelectCellIdActivity activity;

	/**
	 * Create listener instance.
	 * 
	 * @param activity
	 *            Calling Activity.
	 * @param cellIdInput
	 *            Text field for the cell ID to add.
	 */
	CellIdAddListener(SelectCellIdActivity activity, EditText cellIdInput) {
		this.activity = activity;
		this.cellIdInput = cellIdInput;
	}

	/**
	 * Add new cell ID to the list.
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String cellId = cellIdInput.getText().toString();
		// Only an exactly empty string is rejected; input made of spaces passes and is stored as
		// typed.
		if (cellId.equals("")) {
			Toast.makeText(activity, R.string.cell_id_empty_dialog_msg, Toast.LENGTH_SHORT).show();
		} else if (activity.containsCellId(cellId)) {
			// A duplicate, as judged by containsCellId, is not added; the toast shows the ID, a space,
			// then the message.
			Toast.makeText(activity, new StringBuilder(cellId).append(" ").append(activity.getString(R.string.name_exist_dialog_msg)).toString(), Toast.LENGTH_SHORT)
					.show();
		} else {
			activity.cellIds.add(cellId);
			// Any selection is dropped before the list is redrawn with the new ID.
			activity.items.clear();
			activity.refreshList();
		}
	}
}
