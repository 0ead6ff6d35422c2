/*
 * Names and schemas for the shared SQLite database file. DatabaseAdapater passes VERSION to its
 * open helper and creates the reports, exceptions and activities tables. BehaviorDB creates
 * behaviors in the same file.
 */
package com.fennelin.users.analysis.dao;

public class DatabaseParameter {
	
	/**
	 * Raising this makes the helper call onUpgrade with the stored version as oldVersion.
	 */
	public static final int      VERSION   = 2;
	public static final String   DATABASENAME = "u.db";
	public static final String   DATABASENAME2 = "u2.db";

	public static final String TABLE_REPORTS     = "reports";
	public static final String CREATE_TABLE_REPORTS
	= "create table IF NOT EXISTS "			+ TABLE_REPORTS 
	+ " (id int not null, url text not null, path text, type int not null);";
	
	public static final String TABLE_EXCEPTIONS  = "exceptions";
	public static final String CREATE_TABLE_EXCEPTIONS
	= "create table IF NOT EXISTS "		+ TABLE_EXCEPTIONS
	+ " (id int not null, className text not null,"
	+ " type text not null, message text, stack text not null, time text);";
	
	public static final String TABLE_BEHAVIORS   = "behaviors";
	public static final String CREATE_TABLE_BEHAVIORS
	= "CREATE TABLE IF NOT EXISTS " + TABLE_BEHAVIORS 
	+ " (_id INTEGER PRIMARY KEY,op TEXT, time TEXT,behavior TEXT)";

	public static final String TABLE_ACTIVITIES    = "activities";
	/**
	 * insertActivity's seven positional placeholders and getActivities rely on this column order;
	 * up and down stay last to match tables upgraded with ALTER TABLE.
	 */
	public static final String CREATE_TABLE_ACTIVITIES
	= "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITIES 
			+ " (id int not null," 
			+ "time TEXT,"  
			+ "current_activity TEXT,"
			+ "refer_activity TEXT,"
			+ "activity_use_time TEXT, "
			+ "up TEXT, " 
			+ "down TEXT)";
	
	public static final String TABLE_EVENTINFO    = "eventinfo";
	public static final String CREATE_TABLE_EVENTINFO
	= "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTINFO
			+ " (_id INTEGER PRIMARY KEY,"
			+ "event_id TEXT," 
			+ " time TEXT," 
			+ " status TEXT,"
			+ "event_info TEXT)";
	
	
}
