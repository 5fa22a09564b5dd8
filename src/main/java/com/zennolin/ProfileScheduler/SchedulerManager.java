/*
 * Works out schedule state and the next alarm from two tables: schedulers rows with an HH:mm start
 * and end, seven day flags and a not_logic flag, and scenario rows with a label and a status.
 * getSchedulerState tells whether a labelled scheduler covers the current moment, using matchesDay
 * and a shared-preference cancel flag. findNextAlarm turns each active scenario's scheduler into
 * concrete start and end times via computeDayTime, picks the earliest one still ahead, and arms
 * one broadcast alarm for it through scheduleAlarm, which reads the alarmIntent field
 * findNextAlarm sets just before. close releases the database and context, ending the instance's
 * use.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class SchedulerManager
{
	private Context context;
	/**
	 * Opened once in the constructor and shared by both query methods until close.
	 */
	private DbAdapter db;
	/**
	 * Set by findNextAlarm right before scheduleAlarm reads it; cleared by close.
	 */
	private PendingIntent alarmIntent;
	
	/**
	 * Opens the database here so both query methods can use it until close is called.
	 */
	public SchedulerManager(Context context)
	{
		this.context = context;
		db = new DbAdapter(this.context);
		try 
		{
			db.open();
		} 
		catch(SQLException e) 
		{
		}
	}
		
	/**
	 * Returns 0 when a row with this label covers now (or, with not_logic, does not cover it), 2
	 * when no row has the label, and 1 otherwise: no match, cancel_scheduler set, or a null
	 * cursor. The first matching row ends the loop.
	 */
	public int getSchedulerState(String scenario)
	{
		int state = 1;
		
		Cursor cursor = db.getRowsByColumn("schedulers", "label", scenario);
		
		Calendar now = Calendar.getInstance();
		
		SharedPreferences settings = context.getSharedPreferences("ACTIVE_PROFILE", 0);
		// With this flag set no row is examined, so the result can only be 1, or 2 when the label
		// has no rows.
		boolean cancel = settings.getBoolean("cancel_scheduler", false);
		
		if (cursor != null)
		{
			if (cursor.getCount() == 0)
			{
				state = 2;
			}
			else if (!cancel && cursor.moveToFirst())
			{
	        	do
		        {
	        		// Times are read by fixed position, hours from characters 0-1 and minutes from
	        		// 3-4, so both columns must be in HH:mm form or substring or parseInt throws.
	        		String start = cursor.getString(cursor.getColumnIndex("start_time"));
	        		String end = cursor.getString(cursor.getColumnIndex("end_time"));
	        		boolean notLogic = (cursor.getInt(cursor.getColumnIndex("not_logic")) == 1);
	        		
	        		Calendar startTime = Calendar.getInstance();
	        		startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
	        		startTime.set(Calendar.MINUTE, Integer.parseInt(start.substring(3, 5)));
	        		startTime.set(Calendar.SECOND, 0);
	        		startTime.set(Calendar.MILLISECOND, 0);
	        		
	        		Calendar endTime = Calendar.getInstance();
	        		endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(end.substring(0, 2)));
	        		endTime.set(Calendar.MINUTE, Integer.parseInt(end.substring(3, 5)));
	        		endTime.set(Calendar.SECOND, 0);
	        		endTime.set(Calendar.MILLISECOND, 0);
	        		
	        		// An end earlier than the start marks an overnight range; which side shifts
	        		// depends on where now falls. For 22:00 to 06:00, at 02:00 Tuesday the start
	        		// moves back to Monday 22:00; at 23:00 Monday the end moves on to Tuesday
	        		// 06:00.
	        		if (endTime.before(startTime))
	        		{
	        			if (now.before(endTime))
	        			{
	        				startTime.add(Calendar.DAY_OF_YEAR, -1);
	        			}
	        			else 
	        			{
	        				endTime.add(Calendar.DAY_OF_YEAR, 1);
						}
	        		}
	        		
	        		// The day is tested against the start's date, so for the after-midnight part
	        		// of an overnight range the previous day's flag must be set.
	        		boolean inRange = ProfileUtils.isNowBetween(startTime, endTime) && matchesDay(cursor, startTime);
	        		
	        		// NOT logic inverts the match
	        		if (notLogic ? !inRange : inRange)
	        		{
	        			state = 0;
	        			break;
	        		}
		        } while (cursor.moveToNext());
			}
			
			cursor.close();
		}
		
		return state;
	}
	
	/**
	 * Builds every candidate range, picks the nearest future start or end, arms an alarm for it,
	 * and returns the first range rewritten with the chosen time, ids and repeat flag; returns
	 * null when there are no ranges or when the pick is an end time.
	 */
	public ScheduleRange findNextAlarm(boolean allAlarms)
    {
		ArrayList<ScheduleRange> ranges = new ArrayList<ScheduleRange>();
		
		Cursor schedulerCursor = db.getAllRows("schedulers", false);
        
		if (schedulerCursor != null)
		{
			if (schedulerCursor.moveToFirst()) 
	        {
	        	do
		        {
		        	String schedulerLabel = schedulerCursor.getString(schedulerCursor.getColumnIndex("label"));
		        	String startTime = schedulerCursor.getString(schedulerCursor.getColumnIndex("start_time"));
		        	String endTime = schedulerCursor.getString(schedulerCursor.getColumnIndex("end_time"));
		        	int schedulerId = schedulerCursor.getInt(schedulerCursor.getColumnIndex("_id"));
		        	
		        	// Scenarios are joined to schedulers by label, so one scheduler can yield
		        	// ranges for several scenarios; only rows with status 1 contribute.
		        	Cursor scenarioCursor = db.getRowsByColumn("scenario", "scenario_label", schedulerLabel);

		        	if (scenarioCursor != null)
		        	{
		        		if (scenarioCursor.moveToFirst()) 
				        {
				        	do
					        {
				        		int scenarioId = scenarioCursor.getInt(scenarioCursor.getColumnIndex("_id"));
				        		int active = scenarioCursor.getInt(scenarioCursor.getColumnIndex("status"));
				        		
				        		if (active == 1)
				        		{
				        			Calendar start = Calendar.getInstance();
					        		start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTime.substring(0, 2)));
					        		start.set(Calendar.MINUTE, Integer.parseInt(startTime.substring(3, 5)));
					        		start.set(Calendar.SECOND, 0);
					        		start.set(Calendar.MILLISECOND, 0);
					        		
					        		Calendar end = Calendar.getInstance();
					        		end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTime.substring(0, 2)));
					        		end.set(Calendar.MINUTE, Integer.parseInt(endTime.substring(3, 5)));
					        		end.set(Calendar.SECOND, 0);
					        		end.set(Calendar.MILLISECOND, 0);
					        		
					        		// End before start means the range ends on the following day
					        		int nextDay = 0;
					        		if (end.before(start))
					        		{
					        			nextDay = 1;
					        		}
					        		
					        		boolean monday = (schedulerCursor.getInt(schedulerCursor.getColumnIndex("monday")) == 0 ? false : true);
					        		if (monday)
					        		{
					        			ScheduleRange range = new ScheduleRange();
					        			range.id = schedulerId;
					        			range.scenarioId = scenarioId;
					        			// The last argument is the target weekday in Calendar
					        			// numbering, Monday 2 through Sunday as 8 (1 + 7), which
					        			// computeDayTime uses modulo 7 to count days forward;
					        			// adding nextDay aims an overnight end at the following
					        			// weekday.
					        			range.startTime = computeDayTime(Calendar.MONDAY, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 2);
					        			// Start and end are each moved to their own next future
					        			// occurrence, so the end can come first: Monday 09:00 to
					        			// 11:00 at Monday 10:00 gives a start next Monday but an
					        			// end today at 11:00.
					        			range.endTime = computeDayTime(Calendar.MONDAY + nextDay, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 2 + nextDay);
										range.repeat = true;
										range.label = schedulerLabel;
										ranges.add(range);
					        		}
					        		
					        		boolean tuesday = (schedulerCursor.getInt(schedulerCursor.getColumnIndex("tuesday")) == 0 ? false : true);
					        		if (tuesday)
					        		{
					        			ScheduleRange range = new ScheduleRange();
					        			range.id = schedulerId;
					        			range.scenarioId = scenarioId;
					        			range.startTime = computeDayTime(Calendar.TUESDAY, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 3);
					        			range.endTime = computeDayTime(Calendar.TUESDAY + nextDay, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 3 + nextDay);
										range.repeat = true;
										range.label = schedulerLabel;
										ranges.add(range);
					        		}
					        		
					        		boolean wednesday = (schedulerCursor.getInt(schedulerCursor.getColumnIndex("wednesday")) == 0 ? false : true);
					        		if (wednesday)
					        		{
					        			ScheduleRange range = new ScheduleRange();
					        			range.id = schedulerId;
					        			range.scenarioId = scenarioId;
					        			range.startTime = computeDayTime(Calendar.WEDNESDAY, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 4);
					        			range.endTime = computeDayTime(Calendar.WEDNESDAY + nextDay, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 4 + nextDay);
										range.repeat = true;
										range.label = schedulerLabel;
										ranges.add(range);
					        		}
					        		
					        		boolean thursday = (schedulerCursor.getInt(schedulerCursor.getColumnIndex("thursday")) == 0 ? false : true);
					        		if (thursday)
					        		{
					        			ScheduleRange range = new ScheduleRange();
					        			range.id = schedulerId;
					        			range.scenarioId = scenarioId;
					        			range.startTime = computeDayTime(Calendar.THURSDAY, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 5);
					        			range.endTime = computeDayTime(Calendar.THURSDAY + nextDay, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 5 + nextDay);
										range.repeat = true;
										range.label = schedulerLabel;
										ranges.add(range);
					        		}
					        		
					        		boolean friday = (schedulerCursor.getInt(schedulerCursor.getColumnIndex("friday")) == 0 ? false : true);
					        		if (friday)
					        		{
					        			ScheduleRange range = new ScheduleRange();
					        			range.id = schedulerId;
					        			range.scenarioId = scenarioId;
					        			range.startTime = computeDayTime(Calendar.FRIDAY, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 6);
					        			range.endTime = computeDayTime(Calendar.FRIDAY + nextDay, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 6 + nextDay);
										range.repeat = true;
										range.label = schedulerLabel;
										ranges.add(range);
					        		}
					        		
					        		boolean saturday = (schedulerCursor.getInt(schedulerCursor.getColumnIndex("saturday")) == 0 ? false : true);
					        		if (saturday)
					        		{
					        			ScheduleRange range = new ScheduleRange();
					        			range.id = schedulerId;
					        			range.scenarioId = scenarioId;
					        			range.startTime = computeDayTime(Calendar.SATURDAY, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 7);
					        			range.endTime = computeDayTime(Calendar.SATURDAY + nextDay, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 7 + nextDay);
										range.repeat = true;
										range.label = schedulerLabel;
										ranges.add(range);
					        		}
					        		
					        		boolean sunday = (schedulerCursor.getInt(schedulerCursor.getColumnIndex("sunday")) == 0 ? false : true);
					        		if (sunday)
					        		{
					        			ScheduleRange range = new ScheduleRange();
					        			range.id = schedulerId;
					        			range.scenarioId = scenarioId;
					        			range.startTime = computeDayTime(Calendar.SUNDAY, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 8);
					        			range.endTime = computeDayTime(Calendar.SUNDAY + nextDay, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 8 + nextDay);
										range.repeat = true;
										range.label = schedulerLabel;
										ranges.add(range);
					        		}
					        		
					        		// With no day flag set the scheduler is a one-off for today,
					        		// shifted for overnight the same way as in getSchedulerState
					        		// and marked not repeating; its times may already be past.
					        		if (!monday && !tuesday && !wednesday && !thursday && !friday && !saturday && !sunday)
					        		{
					        			Calendar now = Calendar.getInstance();
					        			ScheduleRange range = new ScheduleRange();
					        			range.id = schedulerId;
					        			range.scenarioId = scenarioId;
					        			// The range shares these Calendar objects, so the day
					        			// shifts below change them in place.
					        			range.startTime = start;
					        			range.endTime = end;
					        			range.label = schedulerLabel;
					        			
					        			if (end.before(start))
						        		{
						        			if (now.before(end))
						        			{
						        				range.startTime.add(Calendar.DAY_OF_YEAR, -1);
						        			}
						        			else 
						        			{
						        				range.endTime.add(Calendar.DAY_OF_YEAR, 1);
											}
						        		}
					        			range.repeat = false;
										ranges.add(range);
					        		}
				        		}
					        	
					        } while (scenarioCursor.moveToNext());
				        }
		        		scenarioCursor.close();
		        	}
		        	
		        } while (schedulerCursor.moveToNext());
	        }
			schedulerCursor.close();
		}
		
		ScheduleRange active = null;
		
		if (ranges.size() > 0)
		{
			Iterator<ScheduleRange> itr = ranges.iterator();
			active = ranges.get(0);
			Calendar earliestTime = active.endTime;
			int schedulerId = active.id;
			int scenarioId = active.scenarioId;
			String label = active.label;
			boolean repeat = active.repeat;
			// Marks whether the pick is a range start; it stays false while the seed end remains
			// the pick.
			boolean start = false;
			Calendar now = Calendar.getInstance();
			
			// The first range's end seeds the search, but every range, the first too, is checked
			// below, and a seed that is no longer ahead of now gives way to any time that is.
			// Pick the earliest start or end time that is still in the future
			while (itr.hasNext())
			{
				ScheduleRange range = itr.next();
				
				// A start takes over when it is earlier than the pick or the pick is no longer
				// after now, and only if the start itself is still ahead; ends follow the same
				// rule below, so the loop ends on the earliest future time of either kind.
				if (range.startTime.before(earliestTime) || !now.before(earliestTime))
				{
					if (now.before(range.startTime))
					{
						earliestTime = range.startTime;
						schedulerId = range.id;
						scenarioId = range.scenarioId;
						repeat = range.repeat;
						start = true;
						label = range.label;
					}
					
				}
				if (range.endTime.before(earliestTime) || !now.before(earliestTime))
				{
					if (now.before(range.endTime))
					{
						earliestTime = range.endTime;
						schedulerId = range.id;
						scenarioId = range.scenarioId;
						repeat = range.repeat;
						start = false;
					}
					
				}
			}
			
			// The pick is written into the first list entry, whose startTime then holds the chosen
			// moment even when it was an end time.
			active.startTime = earliestTime;
			active.id = schedulerId;
			active.scenarioId = scenarioId;
			active.repeat = repeat;
			active.label = label;
			
			if (now.before(earliestTime))
			{
				Intent intent = new Intent(context, AlarmReceiver.class);
		        Bundle data = new Bundle();
		        data.putInt("identifier", scenarioId);
		        data.putBoolean("repeat", repeat);
		        data.putBoolean("startAlarm", start);
		        intent.setAction("com.zennolin.action.SCHEDULER");
		        intent.putExtras(data);
		        // Request code 0 with the same action and target gives the same PendingIntent on
		        // each call, and FLAG_UPDATE_CURRENT swaps in the new extras, so each run replaces
		        // the previous scheduler alarm instead of adding one.
		        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		        scheduleAlarm(earliestTime);
			}
			
			// A future end means nothing starts next, so callers get null; a future start, or no
			// future time at all, returns the rewritten first range.
			if (now.before(earliestTime) && !start)
			{
				active = null;
			}
		}
		
		ranges.clear();
        return active; 
    }
	
	// Returns the next occurrence of the given day and time; nextDay is the day offset used when moving forward from today
	public Calendar computeDayTime(int day, int hour, int minute, int nextDay)
	{
		Calendar now = Calendar.getInstance();
		int dayNow = now.get(Calendar.DAY_OF_WEEK);
		if (dayNow != day)
		{
			// Days forward are (7 - today + nextDay) mod 7; today Wednesday (4) with Monday passed
			// as 2 gives (7 - 4 + 2) % 7 = 5, landing on Monday.
			now.add(Calendar.DAY_OF_YEAR, (7 - dayNow + nextDay) % 7);
		}
		Calendar current = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, hour);
		now.set(Calendar.MINUTE, minute);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		// A time already past moves a week ahead: Monday 09:00 asked on Monday at 10:00 gives next
		// Monday 09:00.
		if (now.before(current))
		{
			now.add(Calendar.DAY_OF_YEAR, 7);
		}
		return now;
	}
	
	/**
	 * Releases the database and drops the context; the instance cannot query or schedule
	 * afterwards.
	 */
	public void close()
    {
    	alarmIntent = null;
    	if (db != null)
    	{
    		db.close();
    	}
    	context = null;
    }
	
	/**
	 * Arms an RTC_WAKEUP alarm at the given wall-clock time with the alarmIntent from
	 * findNextAlarm, so it needs that call first and a context not cleared by close. From API 19
	 * set is inexact, so setExact keeps the alarm on time there.
	 */
	public void scheduleAlarm(Calendar schedule)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= 19)
        {
        	alarmManager.setExact(AlarmManager.RTC_WAKEUP, schedule.getTimeInMillis(), alarmIntent);
        }
        else
        {
        	alarmManager.set(AlarmManager.RTC_WAKEUP, schedule.getTimeInMillis(), alarmIntent);
        }
    }
	
	public boolean matchesDay(Cursor cursor, Calendar today)
	{
		// DAY_OF_WEEK runs Sunday 1 to Saturday 7 and picks the day column to test; a row with no
		// day flag matches every day. A Tuesday (3) with only monday set returns false.
		int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
		
		if ((dayOfWeek == 1) && (cursor.getInt(cursor.getColumnIndex("sunday")) != 0))
		{
			return true;
		}
		else if ((dayOfWeek == 2) && (cursor.getInt(cursor.getColumnIndex("monday")) != 0))
		{
			return true;
		}
		else if ((dayOfWeek == 3) && (cursor.getInt(cursor.getColumnIndex("tuesday")) != 0))
		{
			return true;
		}	
		else if ((dayOfWeek == 4) && (cursor.getInt(cursor.getColumnIndex("wednesday")) != 0))
		{
			return true;
		}
		else if ((dayOfWeek == 5) && (cursor.getInt(cursor.getColumnIndex("thursday")) != 0))
		{
			return true;
		}
		else if ((dayOfWeek == 6) && (cursor.getInt(cursor.getColumnIndex("friday")) != 0))
		{
			return true;
		}
		else if ((dayOfWeek == 7) && (cursor.getInt(cursor.getColumnIndex("saturday")) != 0))
		{
			return true;
		}
		else if ((cursor.getInt(cursor.getColumnIndex("sunday")) == 0) &&
				(cursor.getInt(cursor.getColumnIndex("monday")) == 0) &&
				(cursor.getInt(cursor.getColumnIndex("tuesday")) == 0) &&
				(cursor.getInt(cursor.getColumnIndex("wednesday")) == 0) &&
				(cursor.getInt(cursor.getColumnIndex("thursday")) == 0) &&
				(cursor.getInt(cursor.getColumnIndex("friday")) == 0) &&
				(cursor.getInt(cursor.getColumnIndex("saturday")) == 0))
			{
				// No repeat days set: matches any day
				return true;
			}
		
		else 
		{
			return false;
		}
	}
	
	/**
	 * Always throws, so the manager and its open database handle are never copied through clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
	    throw new CloneNotSupportedException(); 
	}
}
