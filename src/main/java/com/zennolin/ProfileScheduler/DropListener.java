package com.zennolin.ProfileScheduler;

/**
 * Hears where a dragged row is dropped.
 */
public interface DropListener {

	/**
	 * Reports a dropped row.
	 * 
	 * @param from
	 *            The position the row was dragged from.
	 * @param to
	 *            The position it was dropped at.
	 */
	public void onDrop(int from, int to);
}
