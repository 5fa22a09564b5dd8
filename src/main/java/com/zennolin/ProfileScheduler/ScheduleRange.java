package com.zennolin.ProfileScheduler;

import java.util.Calendar;

/**
 * Plain holder: times stay null until assigned, and the repeat fields start at -1.
 */
public class ScheduleRange {
	public Calendar startTime;
	public Calendar endTime;
	public int repeatCount = -1;
	public int repeatInterval = -1;
	public String label = "";
	public boolean enabled = false;
}
