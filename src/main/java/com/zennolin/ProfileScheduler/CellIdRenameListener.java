/*
 * Rename handler for a cell ID entry: reads the typed label from the dialog's text field, then
 * either rejects it with a toast or replaces the entry at the stored position and redraws the
 * list.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolin.ProfileSchedulerPlus.R;

class CellIdRenameListener implements DialogInterface.OnClickListener
{
	private final int position;
	private final EditText text;
	final SelectCellIdActivity activity;

    CellIdRenameListener(final SelectCellIdActivity activity, EditText text, int position)
    {
        this.activity = activity;
        this.text = text;
        this.position = position;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		String newLabel = this.text.getText().toString();
		
		// An empty label, or one for which containsCellId is true, only shows a toast and leaves the
		// list unchanged.
		if (newLabel.equals(""))
		{
			Toast.makeText(activity, R.string.cell_id_empty_dialog_msg, Toast.LENGTH_SHORT).show();
		}
		else if (activity.containsCellId(newLabel))
		{
			Toast.makeText(activity, newLabel + " " + activity.getString(R.string.name_exist_dialog_msg), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The size check skips set on an empty list, where set would throw; the list is still
			// cleared and refreshed.
			if (activity.cellIds.size() > 0)
			{
				activity.cellIds.set(position, newLabel);
			}
			activity.items.clear();
			activity.refreshList();
		}
	}
}
