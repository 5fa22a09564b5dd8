/*
 * Toggles a contextual action mode on the cell ID list: a tap while one is open closes it;
 * otherwise a tap opens one and records the tapped row's id and cell ID.
 */
package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CellIdItemClickListener implements AdapterView.OnItemClickListener
{
	final SelectCellIdActivity activity;

    CellIdItemClickListener(final SelectCellIdActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Selection fields are left unchanged on this path, so they keep their earlier values.
		if (activity.actionMode != null)
		{
			activity.actionMode.finish();
		}
		else
		{
			activity.actionMode = activity.startSupportActionMode(new SelectCellIdActionCallback(activity));
			// Rows are read as string maps keyed "id" and "cell_id"; a missing key leaves the
			// matching field null.
			@SuppressWarnings("unchecked")
			HashMap<String, String> item = (HashMap<String, String>)parent.getItemAtPosition(position);
			activity.selectedId = item.get("id");
			activity.selectedCellId = item.get("cell_id");
			view.setSelected(true);
		}
	}
}
