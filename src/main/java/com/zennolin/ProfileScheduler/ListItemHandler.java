package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.ListView;

/**
 * Handles list events.
 */
public interface ListItemHandler {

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
	 * Called when the header is clicked.
	 * 
	 * @param view
	 *            The calling view.
	 */
	public void onHeaderClick(final View view);

	/**
	 * Called when the footer is clicked.
	 * 
	 * @param view
	 *            The calling view.
	 */
	public void onFooterClick(final View view);
}
