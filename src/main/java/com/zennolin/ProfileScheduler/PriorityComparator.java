/*
 * Orders HashMap entries ascending by their Integer "priorityOrder" value, e.g. 2 before 5; a
 * missing key throws NullPointerException during sorting.
 */
package com.zennolin.ProfileScheduler;

import java.util.Comparator;
import java.util.HashMap;

class PriorityComparator implements Comparator {
	public int comparePriorities(HashMap left, HashMap right) {
		Integer order1 = (Integer) left.get("priorityOrder");
		Integer order2 = (Integer) right.get("priorityOrder");
		return order1.compareTo(order2);
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return comparePriorities((HashMap) arg0, (HashMap) arg1);
	}
}
