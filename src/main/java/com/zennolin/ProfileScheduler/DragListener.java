package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.ListView;

/**
 * Hears a row's drag in a TouchListView.
 */
public interface DragListener {

	/**
	 * Called when a list item is selected.
	 * 
	 * @param position
	 *            The position of the list item.
	 * @param rowId
	 *            The row associated with the item.
	 * @param parent
	 *            The containing list.
	 */
	public void onListItemSelected(int position, int rowId, ListView parent);

	/**
	 * Called when a row starts being dragged.
	 * 
	 * @param view
	 *            The dragged row.
	 */
	public void onStartDrag(final View view);

	/**
	 * Called when the drag of a row ends.
	 * 
	 * @param view
	 *            The dragged row.
	 */
	public void onStopDrag(final View view);
}
