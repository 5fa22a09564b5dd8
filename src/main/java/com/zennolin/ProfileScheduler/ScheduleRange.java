package com.zennolin.ProfileScheduler;

import java.util.Calendar;

/**
 * Plain holder: times stay null until assigned, and the id fields start at -1.
 */
public class ScheduleRange {
	public Calendar startTime;
	public Calendar endTime;
	public int id = -1;
	public int scenarioId = -1;
	public String label = "";
	public boolean repeat = false;
}
