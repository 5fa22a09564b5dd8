/*
 * Wraps one SQLite database, opened through DatabaseHelper, with insert, update, delete, count and
 * query helpers for the app's profiles, schedulers, rules, scenarios, calendar entries,
 * whitelists, locations, cell ids and log tables. Most instance methods use the db field, which
 * stays null until open() sets it from helper.getWritableDatabase(), so open() must be called
 * first and close() ends the session by closing the helper. Methods that return a Cursor leave
 * closing it to the caller, while the count and exists helpers close their own cursors. The static
 * helpers replaceAll, join, getTableColumns and migrateTable take the database as an argument and
 * let a table be rebuilt with a new schema while keeping the data in the columns both schemas
 * share.
 */
package com.zennolin.ProfileScheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbAdapter {
	
	private final Context context;
	/**
	 * Creates and owns the connection; close() releases it through this helper.
	 */
	private DatabaseHelper helper;
	/**
	 * Null until open() runs, so any query method called before open() fails on this field.
	 */
	private SQLiteDatabase db;

	public DbAdapter(Context ct) {
		context = ct;
		helper = new DatabaseHelper(context);
	}
	
	/**
	 * Plain substring replacement with no regex, so every occurrence matches, including ones
	 * inside longer words. Example: replaceAll("name,x,name", "name", "'p'") gives "'p',x,'p'".
	 */
	public static String replaceAll(String source,String from,String to)
	  {
	      int index = source.indexOf(from);
	      while(index != -1)
	      {
	          source = source.substring(0,index)+to+source.substring(index + from.length());
	          // Moving past the inserted text keeps the search from rescanning it, so a
	          // replacement that contains the search text, such as "a" to "aa", still ends.
	          index += to.length();
	          index = source.indexOf(from,index);
	      }
	      return source;
	  }
	
	/**
	 * The delimiter goes only between elements, so ["a","b","c"] with "," gives "a,b,c" and an
	 * empty list gives "".
	 */
	public static String join(List<String> s, String delimiter) {
        StringBuilder builder = new StringBuilder();
        int len = s.size();
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                builder.append(delimiter);
            }
            builder.append(s.get(i));
        }
        return builder.toString();
    }
	
	/**
	 * Reads the column names from the cursor's metadata, so an empty table still reports its
	 * columns. If the query throws, for example because the table does not exist, the exception is
	 * logged and null is returned.
	 */
	public static List<String> getTableColumns(SQLiteDatabase db, String table) {
	    Cursor ti = null;
	    List<String> columns = null;
	    try {
	        // Only the column names are used, so one row at most is fetched.
	        ti = db.rawQuery("select * from " + table + " limit 1", null);
	        if (ti != null)
	            columns = new ArrayList<String>(Arrays.asList(ti.getColumnNames()));
	    } catch (Exception e) {
	        Log.v(table, e.getMessage(), e);
	        e.printStackTrace();
	    } finally {
	        if (ti != null) {
	            ti.close();
	        }
	    }
	    return columns;
	}
	
	/**
	 * Rebuilds table under createSql while keeping the data in the columns both schemas have.
	 * createSql runs once so the table exists to read from, the table is renamed to temp_<table>,
	 * createSql runs again to build the new shape, the shared columns are copied, and the temp
	 * table is dropped. Example: old columns _id,label,foo and new _id,label,bar copy "_id,label"
	 * and leave bar at its default. Any SQLException stops the sequence at that step and is only
	 * logged, with no rollback of earlier steps.
	 */
	public static void migrateTable(SQLiteDatabase db, String table, String createSql) {
	    try {
	    	db.execSQL(createSql);
	        List<String> oldColumns = getTableColumns(db, table);
	        // Clears a leftover temp table so the rename below does not collide with it.
	        db.execSQL("DROP TABLE IF EXISTS temp_" + table);
	        db.execSQL("ALTER table " + table + " RENAME TO temp_" + table);
	        db.execSQL(createSql);
	        List<String> newColumns = getTableColumns(db, table);
	        // Keeps the old columns that still exist, in their old order; the same list names both
	        // the INSERT targets and the SELECT sources below.
	        oldColumns.retainAll(newColumns);
	        String cols = join(oldColumns, ",");
	        db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", table, cols, cols, table));
	        db.execSQL("DROP TABLE IF EXISTS temp_" + table);
	    } catch (SQLException se) {
	        Log.d("DBAdapter", se.getMessage());
	        se.printStackTrace();
	    }
	}
	
	/**
	 * Counts by fetching every row and reading the cursor's count, so the cost grows with the
	 * table size.
	 */
	public int countRows(String table) {
		String sql = "SELECT * from " + table;
		Cursor cur = db.rawQuery(sql, null);
		int count = cur.getCount();
		cur.close();    
		
		return count;
	}
	
	/**
	 * id is inlined as a quoted literal, and table and col go into the SQL text as given, so they
	 * must be real identifiers.
	 */
	public int countMatching(String table, String col, int id) {
		String sql = "SELECT * from " + table + " WHERE " + col + "='" + id + "'";
		Cursor cur = db.rawQuery(sql, null);
		int count = cur.getCount();
		cur.close();    
		
		return count;
	}
	
	/**
	 * Only val2 is bound as a parameter; id is inlined like in countMatching.
	 */
	public int countByConditions(String table, String col1, int id, String col2, String val2) {
		String sql = "SELECT * from " + table + " WHERE " + col1 + "='" + id + "' AND " + col2 + "=?";
		Cursor cur = db.rawQuery(sql, new String[] {val2});
		int count = cur.getCount();
		cur.close();    
		
		return count;
	}
	
	/**
	 * Returns the new row id cast to int, or -1 when the insert fails, whether insert reports the
	 * failure itself or throws. age is stored in ok_save, temp in rule_condition3 and speed in
	 * rule_condition4; the booleans are stored by SQLite as 1 or 0.
	 */
	public int insertRule(String label, String prof, int type, String cond1, String cond2,
		boolean enable, String next, int order, int age, boolean not, String temp, String speed)
	{
		int id = -1;
		ContentValues val = new ContentValues();
        val.put("label", label);
        val.put("profile", prof);
        val.put("rule_type", type);
        val.put("rule_condition1", cond1);
        val.put("rule_condition2", cond2);
        val.put("status", enable);
        val.put("next_profile", next);
        val.put("row_order", order);
        val.put("ok_save", age);
        val.put("not_logic", not);
        val.put("rule_condition3", temp);
        val.put("rule_condition4", speed);
        
        try {
        	id = (int)db.insert("rules", null, val);
        }catch (SQLException e) {
        	e.printStackTrace();
        }
        return id;
	}
	
	/**
	 * The ok_save <> 0 filter matches the one in getActiveRows and countActiveWhere, so all three
	 * agree on which rows count as active.
	 */
	public int countActiveMatching(String table, String col1, String val1, String col2, int id) {
		String sql = "SELECT * from " + table + " WHERE " + col1 + "=? AND " + col2 + "='" + id + "' AND ok_save <> 0";
		Cursor cur = db.rawQuery(sql, new String[] {val1});
		int count = cur.getCount();
		cur.close();    
		
		return count;
	}
	
	/**
	 * Same -1 on failure convention as insertRule.
	 */
	public int insertScenario(String label, String profile, boolean state, String next, int order)
	{
		int id = -1;
		ContentValues val = new ContentValues();
        val.put("scenario_label", label);
        val.put("profile", profile);
        val.put("status", state);
        val.put("next_profile", next);
        val.put("row_order", order);
        
        try {
        	id = (int)db.insert("scenario", null, val);
        }catch (SQLException e) {
        	e.printStackTrace();
        }
        return id;
	}
	
	/**
	 * With activeOnly only rows whose cal_status is 1 are returned, which is how a true status
	 * from insertCalendar is stored. The caller must close the cursor.
	 */
	public Cursor getCalendarEntries(int id, boolean activeOnly) {
		String query = "SELECT * from calendar WHERE cal_rule_id='" + id + "'";
		  if (activeOnly)
			  query = "SELECT * from calendar WHERE cal_rule_id='" + id + "' AND cal_status=1";

		  Cursor cur = db.rawQuery(query, null);
		  return cur;
	}
	
	public Cursor getRowById(String table, int id) {
		Cursor cur = db.rawQuery("SELECT * from " + table + " WHERE _id='" + id + "';", null);
		return cur;
	}
	
	/**
	 * ordered sorts by row_order, so it only works on tables that have that column.
	 */
	public Cursor getAllRows(String table, boolean ordered) {
		if(!ordered)
			return db.rawQuery("SELECT * from " + table + ";", null);
		else
			return db.rawQuery("SELECT * from " + table + " ORDER by row_order;", null);
	}
	
	/**
	 * Returns this so construction and opening can be chained as new DbAdapter(ctx).open().
	 */
	public DbAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	/**
	 * Returns the new row id as text, "-1" when insert reports failure, or the exception message
	 * if it throws, so callers must tell these cases apart by content.
	 */
	public String insertCalendar(int idRule,String idCal,String name,boolean status) {
		ContentValues val = new ContentValues();
		val.put("cal_rule_id", idRule);
        val.put("cal_id", idCal);
        val.put("cal_name", name);
        val.put("cal_status", status);
        
        try {
        	return String.valueOf(db.insert("calendar", null, val));
        }catch (SQLException e) {
        	return e.getMessage();
        }
	}

	/**
	 * Uses the same string result convention as insertCalendar.
	 */
	public String insertProfileWhitelist(int idWhitelist, String profile, String contact, boolean status, int order, int contactType) {
		ContentValues val = new ContentValues();
		val.put("whitelist_id", idWhitelist);
        val.put("profile", profile);
        val.put("display_name", contact);
        val.put("status", status);
        val.put("row_order", order);
        val.put("contact_type", contactType);
        
        // Logs the status value before it is stored.
        Log.d("DBAdapter","insertProfileWhitelist status:"+status);
        
        try {
        	return String.valueOf(db.insert("profile_whitelist", null, val));
        }catch (SQLException e) {
        	return e.getMessage();
        }
	}

	/**
	 * Uses the same string result convention as insertCalendar; the seven day flags are stored as
	 * separate 1 or 0 columns and age goes into ok_save.
	 */
	public String insertScheduler(String label,String profile,String start,String end,boolean status,
			  boolean mon,boolean tue,boolean wed,boolean thu,
			  boolean fri,boolean sat,boolean sun,String next,int order, int age, boolean not) {
		ContentValues val = new ContentValues();
		val.put("label", label);
        val.put("profile", profile);
        val.put("start_time", start);
        val.put("end_time", end);
        val.put("status", status);
        val.put("monday", mon);
        val.put("tuesday", tue);
        val.put("wednesday", wed);
        val.put("thursday", thu);
        val.put("friday", fri);
        val.put("saturday", sat);
        val.put("sunday", sun);
        val.put("next_profile", next);
        val.put("row_order", order);
        val.put("ok_save", age);
        val.put("not_logic", not);
        
        try {
        	return String.valueOf(db.insert("schedulers", null, val));
        }catch (SQLException e) {
        	return e.getMessage();
        }
	}

	/**
	 * Uses the same string result convention as insertCalendar.
	 */
	public String insertWhitelist(String contact, String name, boolean status, int ringtonevol,
			int notifvol, int ringtonevibrate, int notifvibrate, String ringtone, String notif, int order, int contactType) {
		ContentValues val = new ContentValues();
		val.put("contact", contact);
		val.put("display_name", name);
		val.put("status", status);
		val.put("ringtone_vol", ringtonevol);
		val.put("notif_vol", notifvol);
		val.put("ringtone_vibrate", ringtonevibrate);
		val.put("notif_vibrate", notifvibrate);
		val.put("ringtone", ringtone);
		val.put("notif", notif);
		val.put("row_order", order);
		val.put("contact_type", contactType);
				
		try {
        	return String.valueOf(db.insert("whitelist", null, val));
        }catch (SQLException e) {
        	return e.getMessage();
        }
	}

	/**
	 * Uses the same string result convention as insertCalendar; every argument maps to one
	 * profiles column, and updateProfile writes the same set.
	 */
	public String insertProfile(String name, boolean status, int iid, boolean iidStat, int simb, int ringvol, int notifvol,
			  int alarmvol, int medvol, int sysvol, int ringtonevibrate, int notifvibrate, int alarmvibrate,
			  String ringtone, String notif, int air, int wifi, int blu, int mobile, int twoG,
			  int gps, int bright, int display, int autosync, String keyword, int speaker, String wallpaper, int audible,
			  int haptic, String appList, int order, boolean enableWhiteList, int voicevol, int rotate, int lock, int answer, 
			  String apps, int colour) {
		ContentValues val = new ContentValues();
		val.put("name", name);
		val.put("status", status);
		val.put("icon", iid);
		val.put("icon_status", iidStat);
		val.put("statusbar_icon", simb);
		val.put("ring_vol", ringvol);
		val.put("notif_vol", notifvol);
		val.put("alarm_vol", alarmvol);
		val.put("media_vol", medvol);
		val.put("system_vol", sysvol);
		val.put("ring_vibrate", ringtonevibrate);
		val.put("notif_vibrate", notifvibrate);
		val.put("alarm_vibrate", alarmvibrate);
		val.put("ringtone", ringtone);
		val.put("notif", notif);
		val.put("airplane", air);
		val.put("wifi",wifi);
		val.put("bluetooth", blu);
		val.put("mobile_network", mobile);
		val.put("twoG_network",twoG);
		val.put("gps", gps);
		val.put("brightness", bright);
		val.put("screen_timeout", display);
		val.put("autosync", autosync);
		val.put("keyword", keyword);
		val.put("speaker",  speaker);
		val.put("wallpaper", wallpaper);
		val.put("audible", audible);
		val.put("haptic", haptic);
		val.put("application", appList);
		val.put("row_order", order);
		val.put("enable_whitelist", enableWhiteList);
		val.put("voice_vol", voicevol);
		val.put("auto_rotate", rotate);
		val.put("screen_lock", lock);
		val.put("auto_answer", answer);
		val.put("kill_app", apps);
		val.put("color", colour);
		
		try {
        	return String.valueOf(db.insert("profiles", null, val));
        }catch (SQLException e) {
        	return e.getMessage();
        }
	}
	
	/**
	 * True when at least one row was deleted, false when no row had that _id.
	 */
	public boolean deleteScheduler(int id) {
		return db.delete("schedulers", "_id='" + id + "'", null) > 0;
	}
	
	/**
	 * True only when a row with this _id existed and was changed; a thrown SQLException is printed
	 * and gives false.
	 */
	public boolean updateLocation(int id, int order, int type, String name, String list) {
		boolean success = false;
		
		ContentValues val = new ContentValues();
		val.put("row_order", order);
        val.put("location_type", type);
        val.put("location_name", name);
        val.put("location_list", list);
        try {
        	success = (db.update("locations", val, "_id=" + id, null) > 0) ? true : false;
        }catch (SQLException e) {
        	e.printStackTrace();
        }
        return success;
	}
	
	public boolean insertLocation(int order, int type, String name, String list) {
		boolean success = false;
		
		ContentValues val = new ContentValues();
		val.put("row_order", order);
        val.put("location_type", type);
        val.put("location_name", name);
        val.put("location_list", list);
        try {
        	// insert returns -1 on failure, so only a positive row id counts as success.
        	success = (db.insert("locations", null, val) > 0) ? true : false;
        }catch (SQLException e) {
        	e.printStackTrace();
        }
        return success;
	}
	
	public boolean updateProfileWhitelist(int id, int idWhitelist, String profile, String name, boolean status, int order, int contactType) {
		ContentValues val = new ContentValues();
		val.put("whitelist_id", idWhitelist);
        val.put("profile", profile);
        val.put("display_name", name);
        val.put("status", status);
        val.put("row_order", order);
        val.put("contact_type", contactType);

        // Unlike updateLocation, a SQLException here reaches the caller.
        return (db.update("profile_whitelist", val, "_id=" + id, null) > 0);
	}
	
	public boolean updateCalendarStatus(int id, int idRule, boolean status) {
		ContentValues val = new ContentValues();
        val.put("cal_status", status);
        
        // Both the entry _id and its rule id must match, so an id that belongs to another rule
        // changes nothing.
        return (db.update("calendar", val, "_id=" + id + " AND cal_rule_id=" + idRule, null) > 0);
	}
	
	public boolean setWhitelistProfile(int id, String profile) {
		ContentValues val = new ContentValues();
		val.put("profile", profile);

		return (db.update("profile_whitelist", val, "_id=" + id, null) > 0);
	}
	
	/**
	 * field is used as the column name as given and the value is always stored as text.
	 */
	public boolean updateSchedulerField(int id, String field, String text) {
		ContentValues val = new ContentValues();
		val.put(field, text);

		return (db.update("schedulers", val, "_id=" + id, null) > 0);
	}
	
	/**
	 * Writes the same columns as insertRule; false when no row matched or a logged SQLException
	 * was thrown.
	 */
	public boolean updateRule(int id, String label, String prof, int type, String cond1, String cond2, 
			boolean enable, String next, int order, int age, boolean not, String temp, String speed) {
		boolean success = false;
		
		ContentValues val = new ContentValues();
        val.put("label", label);
        val.put("profile", prof);
        val.put("rule_type", type);
        val.put("rule_condition1", cond1);
        val.put("rule_condition2", cond2);
        val.put("status", enable);
        val.put("next_profile", next);
        val.put("row_order", order);
        val.put("ok_save", age);
        val.put("not_logic", not);
        val.put("rule_condition3", temp);
        val.put("rule_condition4", speed);

        try {
        	success = (db.update("rules", val, "_id=" + id, null) > 0) ? true : false;
        }catch (SQLException e) {
        	e.printStackTrace();
        }
        return success;
	}
	
	/**
	 * Writes the same columns as insertScheduler; exceptions propagate.
	 */
	public boolean updateScheduler(int id, String label,String profile,String start,String end,boolean status,
			  boolean mon,boolean tue,boolean wed,boolean thu,
			  boolean fri,boolean sat,boolean sun,String next,int order, int age, boolean not) {
		ContentValues val = new ContentValues();
		val.put("label", label);
        val.put("profile", profile);
        val.put("start_time", start);
        val.put("end_time", end);
        val.put("status", status);
        val.put("monday", mon);
        val.put("tuesday", tue);
        val.put("wednesday", wed);
        val.put("thursday", thu);
        val.put("friday", fri);
        val.put("saturday", sat);
        val.put("sunday", sun);
        val.put("next_profile", next);
        val.put("row_order", order);
        val.put("ok_save", age);
        val.put("not_logic", not);

        return (db.update("schedulers", val, "_id=" + id, null) > 0);
	}

	public boolean updateWhitelist(int id, String contact, String name, boolean status, int ringtonevol,
			int notifvol, int ringtonevibrate, int notifvibrate, String ringtone, String notif, int order, int contactType) {
		ContentValues val = new ContentValues();
		val.put("contact", contact);
		val.put("display_name", name);
		val.put("status", status);
		val.put("ringtone_vol", ringtonevol);
		val.put("notif_vol", notifvol);
		val.put("ringtone_vibrate", ringtonevibrate);
		val.put("notif_vibrate", notifvibrate);
		val.put("ringtone", ringtone);
		val.put("notif", notif);
		val.put("row_order", order);
		val.put("contact_type", contactType);

		return (db.update("whitelist", val, "_id=" + id, null) > 0);
	}

	/**
	 * False when no row matched or a logged SQLException was thrown.
	 */
	public boolean updateScenario(int id, String label, String profile, boolean status, String next, int order) {
		boolean success = false;
		ContentValues val = new ContentValues();
		val.put("scenario_label", label);
        val.put("profile", profile);
        val.put("status", status);
        val.put("next_profile", next);
        val.put("row_order", order);
        
        try {
        	success = (db.update("scenario", val, "_id=" + id, null) > 0) ? true : false;
        }catch (SQLException e) {
        	e.printStackTrace();
        }
        return success;
	}
	
	/**
	 * Writes the same column set as insertProfile for the row with this _id.
	 */
	public boolean updateProfile(int id, String name, boolean status, int iid, boolean iidStat, int simb, int ringvol, int notifvol,
			  int alarmvol, int medvol, int sysvol, int ringtonevibrate, int notifvibrate, int alarmvibrate,
			  String ringtone, String notif, int air, int wifi, int blu, int mobile, int twoG,
			  int gps, int bright, int display, int autosync, String keyword, int speaker, String wallpaper, int audible,
			  int haptic, String appList, int order, boolean enableWhiteList, int voicevol, int rotate, int lock, int answer, 
			  String apps, int colour) {
		ContentValues val = new ContentValues();
		val.put("name", name);
		val.put("status", status);
		val.put("icon", iid);
		val.put("icon_status", iidStat);
		val.put("statusbar_icon", simb);
		val.put("ring_vol", ringvol);
		val.put("notif_vol", notifvol);
		val.put("alarm_vol", alarmvol);
		val.put("media_vol", medvol);
		val.put("system_vol", sysvol);
		val.put("ring_vibrate", ringtonevibrate);
		val.put("notif_vibrate", notifvibrate);
		val.put("alarm_vibrate", alarmvibrate);
		val.put("ringtone", ringtone);
		val.put("notif", notif);
		val.put("airplane", air);
		val.put("wifi",wifi);
		val.put("bluetooth", blu);
		val.put("mobile_network", mobile);
		val.put("twoG_network",twoG);
		val.put("gps", gps);
		val.put("brightness", bright);
		val.put("screen_timeout", display);
		val.put("autosync", autosync);
		val.put("keyword", keyword);
		val.put("speaker",  speaker);
		val.put("wallpaper", wallpaper);
		val.put("audible", audible);
		val.put("haptic", haptic);
		val.put("application", appList);
		val.put("row_order", order);
		val.put("enable_whitelist", enableWhiteList);
		val.put("voice_vol", voicevol);
		val.put("auto_rotate", rotate);
		val.put("screen_lock", lock);
		val.put("auto_answer", answer);
		val.put("kill_app", apps);
		val.put("color", colour);
		
		return (db.update("profiles", val, "_id=" + id, null) > 0);
	}
	
	/**
	 * Sets one integer column on the row with this _id in any table that has an _id column.
	 */
	public boolean updateIntField(String table, int id, String col, int val) {
		ContentValues values = new ContentValues();
		values.put(col, val);
		return (db.update(table, values, "_id=" + id, null) > 0);
	}
	
	public boolean updateStringField(String table, int id, String col, String val)
	{
		ContentValues values = new ContentValues();
		values.put(col, val);
		return (db.update(table, values, "_id=" + id, null) > 0);
	}
	
	/**
	 * Sets col2 to val2 on every row where col1 equals val1. Example: updateWhere("scenario",
	 * "next_profile", "Work", "next_profile", "Normal") repoints every scenario that switched to
	 * Work.
	 */
	public boolean updateWhere(String table, String col1, String val1, String col2, String val2) {
		ContentValues values = new ContentValues();
		values.put(col2, val2);
		return (db.update(table, values, col1+"=?", new String[] {val1}) > 0);
	}
	
	/**
	 * The array is sized from the row count and filled in cursor order, so an empty table gives an
	 * empty array; column must exist or getColumnIndex fails.
	 */
	public String[] getColumnValues(String table,String column) {
		Cursor cur = getAllRows(table, false);
		String[] res = new String[cur.getCount()];
		int i = 0;
		if (cur != null) {
			if(cur.moveToFirst()) {
				do {
					res[i] = cur.getString(cur.getColumnIndex(column));
					i++;
				}while(cur.moveToNext());
			}
			cur.close();
		}
		return res;
	}
	
	/**
	 * Puts the given names first and then every profile name in table order. Example: two given
	 * names and three profile rows give five entries, the two given ones at indexes 0 and 1.
	 */
	public String[] getProfileNames(String[] profile) {
		Cursor cur = getAllRows("profiles", false);
		String[] res = new String[cur.getCount() + profile.length]; 
		int i = 0;
		if(profile.length > 0) {
			for(int j = 0; j < profile.length; j++) {
				res[i] = profile[j];
				i++;
			}
		}
		
		if (cur != null) {
			if(cur.moveToFirst()) {
				do {	
					res[i] = cur.getString(cur.getColumnIndex("name"));
					i++;
				}while(cur.moveToNext());
			}
			cur.close();
		}
		
		return res;
	}
	
	public Cursor getSchedulerById(int id) {
		return db.rawQuery("SELECT * from schedulers WHERE _id='" + id + "';", null);
	}

	/**
	 * entryId is bound as a parameter, id is inlined.
	 */
	public Cursor getCalendarEntry(int id, String entryId) {
		  Cursor cur = db.rawQuery("SELECT * from calendar WHERE cal_rule_id='" + id + "' AND cal_id=?", new String[] { entryId });
		  return cur;
	}
	
	public Cursor getRowsByColumn(String table, String column, String value) {
		Cursor cur = db.rawQuery("SELECT * from " + table + " WHERE " + column + "=?", new String[] { value });
		return cur;
	}

	/**
	 * Closing the helper closes the database it opened; the db field keeps its reference, and any
	 * exception is printed.
	 */
	public void close() {
		try {
            if (helper != null) {
            	helper.close();
            }
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
	}

	/**
	 * Copies the profile row named by the first argument into a new row whose name is the second
	 * argument. The column list is read from profiles, its first name is dropped so that column is
	 * not copied, and each "name" in the SELECT list becomes a string literal of the second
	 * argument. Example: columns "_id,name,status" give INSERT INTO profiles (name,status) SELECT
	 * 'Copy',status from profiles WHERE name = ?.
	 */
	public void duplicateProfile(String newProfile, String profile) {
		List<String> oldColumns = getTableColumns(db, "profiles");
		List<String> newColumns = getTableColumns(db, "profiles");
		oldColumns.retainAll(newColumns);
		String cols = join(oldColumns, ",");
		// Keeps the text after the first comma; a list with no comma stays whole, since indexOf
		// gives -1 and substring(0) returns the entire string.
		cols = cols.substring(cols.indexOf(",") + 1);
		
		String profile_replace;
		// Doubling single quotes makes the name a valid SQL string literal, so Bob's becomes
		// 'Bob''s'.
		if(profile.contains("'")) {
			profile_replace = profile.replace("'", "''");
		}
		else {
			profile_replace = profile;
		}
		
		db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from %s WHERE name = ?",
				"profiles", cols, replaceAll(cols, "name", "'" + profile_replace + "'"), "profiles"), new String[] { newProfile });
	}

	public boolean updateRuleField(int id, String field, String text) {
		ContentValues val = new ContentValues();
		val.put(field, text);

		return (db.update("rules", val, "_id=" + id, null) > 0);
	}

	public boolean updateScenarioStatus(int id, boolean status) {
		ContentValues val = new ContentValues();
		val.put("status", status);

		return (db.update("scenario", val, "_id=" + id, null) > 0);
	}

	/**
	 * rawQuery only prepares the DELETE; reading the cursor through getCount is what runs it, so
	 * that call must stay before close().
	 */
	public boolean clearTable(String table) {
		Cursor cur = db.rawQuery("DELETE FROM " + table + ";", null);
		int count = cur.getCount();
		cur.close();    
		
		return (count > 0) ? true : false;
	}

	/**
	 * Deletes the row with this _id from any table that has that column.
	 */
	public boolean deleteById(String table, int id) {
		return db.delete(table, "_id='" + id + "'", null) > 0;
	}

	/**
	 * Matches the profile by name rather than by _id.
	 */
	public boolean updateProfileField(String profile, String field, int status) {
		ContentValues values = new ContentValues();
		values.put(field, status);
		return (db.update("profiles", values, "name=?", new String[] { profile }) > 0);
	}

	/**
	 * The DELETE runs when getCount reads the cursor, as in clearTable; val1 is bound and val2
	 * inlined.
	 */
	public boolean deleteWhere(String table, String col1, String val1, String col2, int val2) {
		String sql = "DELETE from " + table + " WHERE " + col1 + "=? AND " + col2 + "=" + val2;
		Cursor cur = db.rawQuery(sql, new String[] {val1});
		int count = cur.getCount();
		cur.close();    
		
		return (count > 0) ? true : false;
	}

	public Cursor getRulesByTypeAndLabel(int id, String label) {
		return db.rawQuery("SELECT * from rules WHERE rule_type='" + id + "' AND label=?", new String[] {label});
	}

	/**
	 * Returns the whitelist entry that lets name through for profile, or "" when none does. A
	 * direct entry, any contact_type other than 2, is checked first and returns name when its
	 * status is nonzero. Otherwise each enabled group entry, contact_type 2 with status 1, is
	 * tested through ContactsHelper.isInGroup with its display_name, and the first group that
	 * contains name is returned as its title.
	 */
	@SuppressWarnings("finally")
	public String findWhitelistMatch(String profile, String name) {
		String match = "";
		boolean matched = false;
		Cursor cursor = db.rawQuery("SELECT * from profile_whitelist WHERE profile=? AND contact_type<>2 AND display_name=?", new String[] {profile, name});
		if(cursor != null) {
			try {
				// Only the first matching direct entry is checked; one with status 0 does not
				// block the group search below.
				if (cursor.moveToFirst()) {
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					
					matched = (status == 0) ? false : true;
					if(matched) {
						match = name;
					}
				}
			}catch(Exception e1) {
				cursor.close();
			}finally {
				cursor.close();
			}	
		}
        
        if(!matched) {
        	// The cursor variable is reused; the direct-entry cursor was already closed in the
        	// finally block above.
        	cursor = db.rawQuery("SELECT * from profile_whitelist WHERE profile=? AND contact_type=2 AND status=1", new String[] {profile});
        	if(cursor != null) {
        		try {
        			if (cursor.moveToFirst()) {
        				do {
	        				String title = cursor.getString(cursor.getColumnIndex("display_name"));
	        				Log.d("DEBUG", "Group title:"+title);
	        				matched = ContactsHelper.isInGroup(context, name, title);
	        				// Stops at the first group that contains the name, so the order rows
	        				// come back in decides which title is returned.
	        				if(matched) {
		        				match = title;
		        				break;
		        			}
        				}while(cursor.moveToNext());
        			}
        		}catch(Exception e1) {
        			cursor.close();
        		}finally {
        			cursor.close();
        		}
        	}
        }

		return match;
	}

	/**
	 * Deletes the single row that sorts earliest by the date and then the time parsed from
	 * date_time; an empty table does nothing. SQLite's date() and time() give NULL for values they
	 * cannot parse, and NULL sorts first in ascending order.
	 */
	public void deleteOldestLog() {
		Cursor cur = db.rawQuery("SELECT * from profile_log ORDER BY date(date_time), time(date_time) ASC LIMIT 1", null);
		if (cur != null) {
			try {
	                if(cur.moveToFirst()) {
	                	int id = cur.getInt(cur.getColumnIndex("_id"));
	                	db.delete("profile_log", "_id='" + id + "'", null);
	                }
	        }catch(Exception e) {
	             Log.d("DEBUG","error when delete");
	        }finally {
	        	cur.close();
	        }
		}
	}

	/**
	 * Deletes every profile_whitelist row with this whitelist_id, across all profiles.
	 */
	public boolean deleteWhitelistByGroupId(int groupId) {
		return db.delete("profile_whitelist", "whitelist_id='" + groupId + "'", null) > 0;
	}

	public boolean updateScenarioField(int id, String field, String text) {
		ContentValues val = new ContentValues();
		val.put(field, text);

		return (db.update("scenario", val, "_id=" + id, null) > 0);
	}

	public boolean deleteProfile(String profile) {
		return db.delete("profiles", "name=?", new String[] {profile}) > 0;
	}

	/**
	 * True only when the first row where column equals data has not_logic set to 1; no matching
	 * row gives false. Example: a first matching row with not_logic 0 gives false.
	 */
	public boolean isNotLogic(String table, String column, String data) {
		boolean not_logic = true;
		Cursor cursor = db.rawQuery("SELECT * from " + table + " WHERE " + column + "=?", new String[] {data});

		if(cursor != null) {
			if (cursor.moveToFirst()) {
				int logic = cursor.getInt(cursor.getColumnIndex("not_logic"));
	            not_logic = (logic == 1) ? true : false;
	        }else {
	        	not_logic = false;
	        }
			cursor.close();
		}else {
        	not_logic = false;
        }
		
		return not_logic;
	}

	public boolean updateIntWhere(String table, String col1, String val1, String col2, int val2) {
		ContentValues values = new ContentValues();
		values.put(col2, val2);
		return (db.update(table, values, col1+"=?", new String[] {val1}) > 0);
	}

	/**
	 * Returns the new row id as int, or -1 on failure.
	 */
	public int insertLog(String dateTime, String log) {
		int id = -1;
		ContentValues val = new ContentValues();
        val.put("date_time", dateTime);
        val.put("log", log);
        
        try {
        	id = (int)db.insert("profile_log", null, val);
        }catch (SQLException e) {
        	e.printStackTrace();
        }
        return id;
	}

	public Cursor getProfileByName(String profile) {
		return db.rawQuery("SELECT * from profiles WHERE name=?", new String[] { profile });
	}

	public Cursor getActiveRows(String table, String column, String data) {
		return db.rawQuery("SELECT * from " + table + " WHERE " + column + "=? AND ok_save <> 0", new String[] { data });
	}

	/**
	 * Deletes the one row with the smallest last_update as stored; for text values that is string
	 * order.
	 */
	public void deleteOldestCellId() {
		Cursor cur = db.rawQuery("SELECT * from cell_ids ORDER BY last_update ASC LIMIT 1", null);
		if (cur != null) {
			try {
	                if(cur.moveToFirst()) {
	                	int id = cur.getInt(cur.getColumnIndex("_id"));
	                	db.delete("cell_ids", "_id='" + id + "'", null);
	                }
	        }catch(Exception e) {
	             Log.d("DEBUG","error when delete");
	        }finally {
	        	cur.close();
	        }
		}
	}

	public boolean deleteCalendar(int id) {
		 return db.delete("calendar", "_id='" + id + "'", null) > 0;
	}

	public boolean setScenarioProfile(int id, String profile) {
		ContentValues val = new ContentValues();
		val.put("profile", profile);

		return (db.update("scenario", val, "_id=" + id, null) > 0);
	}

	/**
	 * Sets any scenario column to a text value.
	 */
	public boolean updateScenarioColumn(int id, String column, String value) {
		ContentValues val = new ContentValues();
		val.put(column, value);

		return (db.update("scenario", val, "_id=" + id, null) > 0);
	}

	public int countWhereEquals(String table, String column, String value) {
		Cursor cur = db.rawQuery("SELECT * from " + table + " WHERE " + column + "=?", new String[] {value});
		int count = cur.getCount();
		cur.close();    
		
		return count;
	}

	public boolean deleteRule(int id) {
		return db.delete("rules", "_id='" + id + "'", null) > 0;
	}

	/**
	 * Inserts a cell id only if it is not already stored, so an existing row keeps its old
	 * last_update and the call returns false. A failed insert also returns false.
	 */
	public boolean insertCellId(int id, String date) {
		boolean success = false;
		if(countMatching("cell_ids", "cell_id", id) > 0) {
			// no insert
		}
		else {
			ContentValues val = new ContentValues();
	        val.put("cell_id", id);
	        val.put("last_update", date);
	        
	        try {
	        	success = (db.insert("cell_ids", null, val) > 0) ? true : false;
	        }catch (SQLException e) {
	        	
	        }
        }
        return success;
	}

	public boolean deleteSchedulerByLabel(String label) {
		return db.delete("schedulers", "label=?", new String[] {label}) > 0;
	}

	/**
	 * Returns only the names of locations whose location_type is '1001', in table order; none
	 * gives an empty array.
	 */
	public String[] getLocationNames() {
		Cursor cur = db.rawQuery("SELECT location_name from locations WHERE location_type='1001';", null);
		int i = 0;
		String[] result = new String[cur.getCount()]; 
		if (cur != null) {
			if(cur.moveToFirst()) {
				do {	
					result[i] = cur.getString(cur.getColumnIndex("location_name"));
					i++;
				}while(cur.moveToNext());
			}
			cur.close();
		}
		return result;
	}

	/**
	 * Same active filter, ok_save <> 0, as countActiveMatching, matched on a text value.
	 */
	public int countActiveWhere(String table, String col, String val) {
		Cursor cur = db.rawQuery("SELECT * from " + table + " WHERE " + col + "=? AND ok_save <> 0", new String[] {val});
		int count = cur.getCount();
		cur.close();    
		
		return count;
	}

	public Cursor getRuleById(int id) {
		return db.rawQuery("SELECT * from rules WHERE _id='" + id + "';", null);
	}

	public Cursor getSchedulersByLabel(String label) {
		return db.rawQuery("SELECT * from schedulers WHERE label=?", new String[]{ label });
	}

	public Cursor getRulesByType(int id) {
		return db.rawQuery("SELECT * from rules WHERE rule_type='" + id + "';", null);
	}

	public Cursor getWhitelistByContact(String contact) {
		return db.rawQuery("SELECT * from whitelist WHERE contact=?", new String[] { contact });
	}

	/**
	 * True when at least one row has column equal to value.
	 */
	public boolean existsWhere(String table, String column, String value) {
		return (countWhereEquals(table, column, value) > 0) ? true : false;
	}

	public Cursor getWhitelistByDisplayName(String name) {
		return db.rawQuery("SELECT * from whitelist WHERE display_name=?", new String[]{ name });
	}

	public boolean deleteScenario(int id) {
		return (db.delete("scenario", "_id='" + id + "'", null) > 0) ? true : false;
	}

	public Cursor getScenarioById(int id) {
		return db.rawQuery("SELECT * from scenario WHERE _id='" + id + "';", null);

	}

	public boolean deleteWhitelistForProfile(String profile) {
		return (db.delete("profile_whitelist", "profile=?", new String[]{ profile }) > 0) ? true : false;
	}

	/**
	 * Deletes the rules that activate profile, with their conditions, points the rules that switch
	 * to it next at the normal profile and drops its whitelist. When it is the last manual profile
	 * that a rule switches back to, the normal profile takes its place there too.
	 */
	public void removeProfileReferences(String profile) {
		String normal = context.getString(R.string.normal);
		SharedPreferences settings = context.getSharedPreferences("ACTIVE_PROFILE", Context.MODE_PRIVATE);
		// When the stored manual profile is this one and some scenario's next_profile is the
		// last-manual-trigger value, the stored manual profile is reset to normal; commit writes
		// it synchronously before the deletes below.
		if (profile.equals(settings.getString("manual_profile", normal))
				&& existsWhere("scenario", "next_profile", context.getString(R.string.last_manual_trigger))) {
			settings.edit().putString("manual_profile", normal).commit();
		}
		// Rules and schedulers that share a label with one of this profile's scenarios are deleted
		// first, because those labels are read from scenario rows deleted right after.
		Cursor cur = db.rawQuery("SELECT scenario_label from scenario WHERE profile=?", new String[] { profile });
		while (cur.moveToNext()) {
			deleteRulesByLabel(cur.getString(0));
			deleteSchedulerByLabel(cur.getString(0));
		}
		cur.close();
		db.delete("scenario", "profile=?", new String[] { profile });
		// Runs after the delete above, so only surviving scenarios that switch to this profile are
		// repointed to normal.
		updateWhere("scenario", "next_profile", profile, "next_profile", normal);
		deleteWhitelistForProfile(profile);
	}

	public Cursor getWhitelistForProfile(String profile) {
		return db.rawQuery("SELECT * from profile_whitelist WHERE profile=? ORDER by row_order;", new String[]{ profile });
	}

	/**
	 * Returns "" when no scenario has this _id or reading the row throws.
	 */
	public String getScenarioLabel(int id) {
		String name = "";
		Cursor cur = db.rawQuery("SELECT scenario_label from scenario WHERE _id='" + id + "';", null);
		if (cur != null) {
			try {
	                if(cur.moveToFirst()) {
	                	name = cur.getString(cur.getColumnIndex("scenario_label"));
	                }
	        }catch(Exception e) {
	             return name;
	        }finally {
	        	cur.close();
	        }
		}
		return name;
	}

	/**
	 * Matches display_name in every profile's whitelist, not just one profile.
	 */
	public boolean existsWhitelistName(final String name) {
		Cursor cur = db.rawQuery("SELECT * from profile_whitelist WHERE display_name=?", new String[]{ name });
		int count = cur.getCount();
		cur.close();    
		
		return (count > 0);
	}

	/**
	 * Deletes every rule with this label, whatever its type.
	 */
	public boolean deleteRulesByLabel(final String label) {
		return (db.delete("rules", "label=?", new String[]{ label }) > 0) ? true : false;
	}

	/**
	 * True when any scenario already uses this label.
	 */
	public boolean scenarioLabelExists(final String label) {
		Cursor cur = db.rawQuery("SELECT * from scenario WHERE scenario_label=?", new String[]{ label });
		int count = cur.getCount();
		cur.close(); 
		
		return (count > 0) ? true : false;
	}

	/**
	 * True when any location, of any type, already has this name.
	 */
	public boolean locationExists(String name) {
		Cursor cur = db.rawQuery("SELECT * from locations WHERE location_name=?", new String[]{ name });
		int count = cur.getCount();
		cur.close();
		
		return (count > 0) ? true : false;
	}

	public Cursor getLocationByName(String name) {
		return db.rawQuery("SELECT * from locations WHERE location_name=?", new String[] { name });
	}
}
