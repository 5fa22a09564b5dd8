/*
 * Sorts HashMap entries by their "appName" string, ignoring case by lowercasing both names before
 * compareTo, so "apple" precedes "Banana"; a missing name throws NullPointerException.
 */
package com.zennolin.ProfileScheduler;

import java.util.Comparator;
import java.util.HashMap;

class AppNameComparator implements Comparator {
	public int compareAppNames(HashMap app1, HashMap app2) {
		String appName1 = (String) app1.get("appName");
		String appName2 = (String) app2.get("appName");
		appName1 = appName1.toLowerCase();
		appName2 = appName2.toLowerCase();
		return (appName1.compareTo(appName2));
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareAppNames((HashMap) arg0, (HashMap) arg1);
	}
}
