package com.zennolin.ProfileScheduler;

/**
 * Receives value changes.
 */
public interface ValueChangeListener {

	/**
	 * Reports changes to values.
	 * 
	 * @param id
	 *            Identifies what changed.
	 * @param value
	 *            The updated value.
	 */
	public void onValueChanged(int id, int value);
}
