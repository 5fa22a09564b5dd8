/*
 * Receives the zero-based index, in adding order, of the clicked popup item.
 */
package com.zennolin.ProfileScheduler;

public interface OnActionSelectedListener {
	public void onActionSelected(int pos);
}
