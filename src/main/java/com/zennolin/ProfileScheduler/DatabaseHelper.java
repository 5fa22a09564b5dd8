/*
 * Creates and upgrades the app's SQLite database "ProfileSchedulers" through SQLiteOpenHelper.
 * onCreate runs for a new database and issues one create statement for each of ten tables:
 * profiles, schedulers, rules, whitelist, profile_whitelist, calendar, profile_log, scenario,
 * locations and cell_ids. onUpgrade runs when the stored version is below DATABASE_VERSION. It
 * first records flags in the "ACTIVE_PROFILE" preferences, then passes each table and its create
 * statement to DbAdapter.migrateTable. The create strings appear in both methods, so a schema
 * change must edit both copies and raise the version.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ProfileSchedulers";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new numbers
	 * the next time an existing database opens, for example 28 and 29. Setting it below the stored
	 * version hits the default onDowngrade, which throws.
	 */
	private static final int DATABASE_VERSION = 29;
	/**
	 * Kept from the constructor because onUpgrade needs it to reach SharedPreferences.
	 */
	Context context;

	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Each statement uses "if not exists", so a table that already exists is left unchanged.
		// All ten statements share one try, so an SQLException skips the tables after it and is
		// only logged, not rethrown.
		try {
			// profiles: one row per profile, holding volume, vibrate, ringtone, notification and
			// connectivity settings. The later columns carry defaults (mostly -1 or '', and 3 for
			// voice_vol), so inserts that omit them still succeed.
			db.execSQL("create table if not exists profiles (_id integer primary key, name text not null, status boolean not null, icon integer not null, icon_status boolean not null, statusbar_icon integer not null, ring_vol integer not null, notif_vol integer not null, alarm_vol integer not null, media_vol integer not null, system_vol integer default 0, ring_vibrate integer not null, notif_vibrate integer not null, alarm_vibrate integer not null, ringtone text not null, notif text not null, airplane integer not null, wifi integer not null, bluetooth integer not null, mobile_network integer not null, twoG_network integer not null, gps integer not null, brightness integer not null, screen_timeout integer not null, autosync integer not null, keyword text, speaker integer default -1, wallpaper text default '', audible integer default -1, haptic integer default -1, application text default '', row_order integer, enable_whitelist boolean default true, voice_vol integer default 3, auto_rotate integer default -1, screen_lock integer default -1, auto_answer integer default -1, kill_app text default '', color integer default -1);");
			// schedulers: start and end times are stored as text, and each weekday has its own
			// required boolean column. The profile column is text.
			db.execSQL("create table if not exists schedulers (_id integer primary key, label text, profile text not null, start_time text not null, end_time text not null, status boolean not null, monday boolean not null, tuesday boolean not null, wednesday boolean not null, thursday boolean not null, friday boolean not null, saturday boolean not null, sunday boolean not null, next_profile text default '', row_order integer, ok_save integer default 1, not_logic boolean);");
			// rules: rule_type is required, while rule_condition1 to rule_condition4 are nullable
			// text, so a rule can leave unused conditions null.
			db.execSQL("create table if not exists rules (_id integer primary key, label text, profile text not null, rule_type integer not null, rule_condition1 text, rule_condition2 text, status boolean not null, next_profile text default '', row_order integer, ok_save boolean default 1, not_logic boolean, rule_condition3 text, rule_condition4 text);");
			// whitelist: contact is text, so it can hold either a contact URI string or a group
			// title from getGroupContactsUri. contact_type is 1 when an insert omits it.
			db.execSQL("create table if not exists whitelist (_id integer primary key, contact text not null, display_name text not null, status boolean not null, ringtone_vol integer not null, notif_vol integer not null, ringtone_vibrate integer not null, notif_vibrate integer not null, ringtone text not null, notif text not null, row_order integer, contact_type integer default 1);");
			// profile_whitelist: ties a whitelist row, by whitelist_id, to a profile stored as
			// text, with its own status and row_order.
			db.execSQL("create table if not exists profile_whitelist (_id integer primary key, whitelist_id integer not null, display_name text not null, profile text not null, status boolean not null, row_order integer, contact_type integer default 1);");
			// calendar: holds calendar id, name and status for each cal_rule_id.
			db.execSQL("create table if not exists calendar (_id integer primary key, cal_rule_id integer not null, cal_id text not null, cal_name text not null, cal_status boolean not null);");
			// profile_log: date_time is declared datetime, which SQLite gives numeric affinity.
			// Both columns are required.
			db.execSQL("create table if not exists profile_log (_id integer primary key, date_time datetime not null, log text not null);");
			db.execSQL("create table if not exists scenario (_id integer primary key, scenario_label text, profile text not null, status boolean not null, next_profile text default '', row_order integer);");
			// locations: location_name and location_list are required text.
			db.execSQL("create table if not exists locations (_id integer primary key, row_order integer, location_type integer, location_name text not null, location_list text not null);");
			// cell_ids: cell_id is unique, so inserting an id that is already present fails with a
			// constraint error instead of adding a second row.
			db.execSQL("create table if not exists cell_ids (_id integer primary key, cell_id integer not null unique, last_update text not null);");
		} catch (SQLException e) {
			Log.d("DBAdapter", e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("DBAdapter", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", back up old user data");
		// Mode 0 is MODE_PRIVATE. The flags are committed before any table is touched, so they are
		// saved even if a later migration throws.
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				"ACTIVE_PROFILE", 0).edit();
		// Only upgrades from version 8 or earlier set "convert". For example, 8 to 29 sets both
		// flags, while 20 to 29 sets only "db_upgrade".
		if (oldVersion <= 8) {
			prefsEditor.putBoolean("convert", true);
		}
		prefsEditor.putBoolean("db_upgrade", true);
		// commit writes synchronously and returns whether it succeeded. The result is ignored
		// here.
		prefsEditor.commit();
		// Tables go to DbAdapter.migrateTable in the same order as in onCreate, each with the same
		// statement onCreate uses.
		DbAdapter.migrateTable(db, "profiles",
				"create table if not exists profiles (_id integer primary key, name text not null, status boolean not null, icon integer not null, icon_status boolean not null, statusbar_icon integer not null, ring_vol integer not null, notif_vol integer not null, alarm_vol integer not null, media_vol integer not null, system_vol integer default 0, ring_vibrate integer not null, notif_vibrate integer not null, alarm_vibrate integer not null, ringtone text not null, notif text not null, airplane integer not null, wifi integer not null, bluetooth integer not null, mobile_network integer not null, twoG_network integer not null, gps integer not null, brightness integer not null, screen_timeout integer not null, autosync integer not null, keyword text, speaker integer default -1, wallpaper text default '', audible integer default -1, haptic integer default -1, application text default '', row_order integer, enable_whitelist boolean default true, voice_vol integer default 3, auto_rotate integer default -1, screen_lock integer default -1, auto_answer integer default -1, kill_app text default '', color integer default -1);");
		DbAdapter.migrateTable(db, "schedulers",
				"create table if not exists schedulers (_id integer primary key, label text, profile text not null, start_time text not null, end_time text not null, status boolean not null, monday boolean not null, tuesday boolean not null, wednesday boolean not null, thursday boolean not null, friday boolean not null, saturday boolean not null, sunday boolean not null, next_profile text default '', row_order integer, ok_save integer default 1, not_logic boolean);");
		DbAdapter.migrateTable(db, "rules",
				"create table if not exists rules (_id integer primary key, label text, profile text not null, rule_type integer not null, rule_condition1 text, rule_condition2 text, status boolean not null, next_profile text default '', row_order integer, ok_save boolean default 1, not_logic boolean, rule_condition3 text, rule_condition4 text);");
		DbAdapter.migrateTable(db, "whitelist",
				"create table if not exists whitelist (_id integer primary key, contact text not null, display_name text not null, status boolean not null, ringtone_vol integer not null, notif_vol integer not null, ringtone_vibrate integer not null, notif_vibrate integer not null, ringtone text not null, notif text not null, row_order integer, contact_type integer default 1);");
		DbAdapter.migrateTable(db, "profile_whitelist",
				"create table if not exists profile_whitelist (_id integer primary key, whitelist_id integer not null, display_name text not null, profile text not null, status boolean not null, row_order integer, contact_type integer default 1);");
		DbAdapter.migrateTable(db, "calendar",
				"create table if not exists calendar (_id integer primary key, cal_rule_id integer not null, cal_id text not null, cal_name text not null, cal_status boolean not null);");
		DbAdapter.migrateTable(db, "profile_log",
				"create table if not exists profile_log (_id integer primary key, date_time datetime not null, log text not null);");
		DbAdapter.migrateTable(db, "scenario",
				"create table if not exists scenario (_id integer primary key, scenario_label text, profile text not null, status boolean not null, next_profile text default '', row_order integer);");
		DbAdapter.migrateTable(db, "locations",
				"create table if not exists locations (_id integer primary key, row_order integer, location_type integer, location_name text not null, location_list text not null);");
		DbAdapter.migrateTable(db, "cell_ids",
				"create table if not exists cell_ids (_id integer primary key, cell_id integer not null unique, last_update text not null);");
	}
}
