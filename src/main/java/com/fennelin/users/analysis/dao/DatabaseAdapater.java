/*
 * Wraps an SQLiteOpenHelper over the shared database file for the reports, exceptions and
 * activities tables. Writes go through doSql, which opens a writable database, runs one statement
 * in a transaction and closes it. Reads take the lock, map each cursor row to an entity by column
 * position and close. Every call opens and closes its own connection and synchronizes on
 * DataCollect.lock, the same lock BehaviorDB uses for that file.
 */
package com.fennelin.users.analysis.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.entity.ExceptionEntity;
import com.fennelin.users.analysis.entity.Report;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapater extends DatabaseParameter {

	private DatabaseHelper helper = null;
	private SQLiteDatabase db = null;
	private Context context = null;

	/**
	 * Creates the three tables on first open; the schema version comes from
	 * DatabaseParameter.VERSION.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context,DatabaseParameter.DATABASENAME, null, DatabaseParameter.VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DatabaseParameter.CREATE_TABLE_REPORTS);
			db.execSQL(DatabaseParameter.CREATE_TABLE_EXCEPTIONS);
			db.execSQL(DatabaseParameter.CREATE_TABLE_ACTIVITIES);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Only the step from version 1 changes the schema: it adds up and down to activities
			// in one transaction, at the end, matching the column order of fresh tables.
			if(oldVersion==1){
				db.beginTransaction();
				String upgradeSql1 = "ALTER TABLE activities ADD COLUMN up TEXT ";
				String upgradeSql2 = "ALTER TABLE activities ADD COLUMN down TEXT ";
				db.execSQL(upgradeSql1);
				db.execSQL(upgradeSql2);
				db.setTransactionSuccessful();
				db.endTransaction();
				oldVersion=2;
			}

			if(oldVersion==2){
				oldVersion=3;
			}

		}
	}

	/**
	 * Creating the adapter opens nothing; each method opens its own connection.
	 */
	public DatabaseAdapater(Context context) {
		synchronized (DataCollect.lock) {
			this.context = context;
			helper = new DatabaseHelper(this.context);
		}
	}

	/** 程序启动时必须执行，若无则建立数据库 */
	public void createDB() {
		// Opening once runs onCreate or onUpgrade if needed, then closes straight away.
		helper.getReadableDatabase();
		helper.close();
	}

	/** 插入一条异常信息记录 */
	public void insertException(ExceptionEntity dl) {
		String exceptionString = "insert into exceptions values(?, ?, ?, ?, ?, ?);";

		doSql(exceptionString, new Object[] { dl.getEid(),
				String.valueOf(dl.getClassName()),
				String.valueOf(dl.getType()),
				String.valueOf(dl.getMessage()),
				String.valueOf(dl.getStack()),
				String.valueOf(dl.getTime()) });
	}

	/** 删除一条上传过的记录 */
	public void delete(long id) {
		String deleteSql = "delete from reports where id = " + id;
		doSql(deleteSql);
	}

	/** 删除所有异常信息记录 */
	public void deleteException(String date) {
		String deleteSql = "delete from exceptions";
		doSql(deleteSql);
	}

	/** 获取数据表中所有的异常信息记录 */
	public List<ExceptionEntity> getExceptionsByDate(String date) {
		String sql = "select * from exceptions";
		synchronized (DataCollect.lock) {
			db = helper.getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			// Returns null, not an empty list, when there are no rows, so callers must check for
			// null.
			if (c == null) {
				db.close();
				return null;
			} else if (c.getCount() == 0) {
				c.close();
				db.close();
				return null;
			}
			c.moveToFirst();
			List<ExceptionEntity> list = new ArrayList<ExceptionEntity>();
			ExceptionEntity dl;
			int i;
			while (true) {
				i = 0;
				dl = new ExceptionEntity();
				// Columns are read by position, so this order must match the CREATE statement: id,
				// className, type, message, stack, time.
				dl.setEid(c.getLong(i++));
				dl.setClassName(c.getString(i++));
				dl.setType(c.getString(i++));
				dl.setMessage(c.getString(i++));
				dl.setStack(c.getString(i++));
				dl.setTime(c.getString(i++));
				list.add(dl);
				if (c.moveToNext() == false) {
					break;
				}
			}
			c.close();
			this.close();
			return list;
		}
	}

	/** 执行Sql操作 */
	public void doSql(String sql) {
		doSql(sql, new Object[0]);
	}

	/** 执行带绑定参数的Sql操作 */
	public void doSql(String sql, Object[] bindArgs) {
		// Errors are only logged, so a failed statement is invisible to the caller; the
		// transaction then ends without being marked successful, which rolls it back.
		synchronized (DataCollect.lock) {
			try {
				db = helper.getWritableDatabase();
				db.beginTransaction();
				db.execSQL(sql, bindArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
					CommonUtil.printELog("fennelin_sdk", e.getMessage());
			} finally {		
				try{
				db.endTransaction();
				}catch(Exception ex){
					CommonUtil.printELog("fennelin_sdk", ex.getMessage());
				}
				// Closes both the connection and the helper after every statement, so nothing
				// stays open between calls.
				this.close();
			}
		}	
	}

	/** 关闭数据库连接 */
	public void close() {
		// Requires db to have been set by an earlier open in this instance; before any open it
		// would dereference null.
		db.close();
		helper.close();
	}

	/** 插入一条记录 */
	public void insertReprot(Report dl) {
		String insertSql = "insert into reports values(?, ?, ?, ?);";
		doSql(insertSql, new Object[] { dl.getId(), String.valueOf(dl.getUrl()),
				String.valueOf(dl.getPath()), dl.getType() });
	}

	/** 获取数据表中所有上传记录 */
	public List<Report> getReportList() {
		String sql = "select * from reports";
		synchronized (DataCollect.lock) {
			db = helper.getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			if (c == null) {
				db.close();
				return null;
			} else if (c.getCount() == 0) {
				c.close();
				db.close();
				return null;
			}
			c.moveToFirst();
			List<Report> list = new ArrayList<Report>();
			Report dl;
			int i;
			while (true) {
				i = 0;
				dl = new Report();
				dl.setId(c.getLong(i++));
				dl.setUrl(c.getString(i++));
				dl.setPath(c.getString(i++));
				dl.setType(c.getInt(i++));
				list.add(dl);
				if (c.moveToNext() == false) {
					break;
				}
			}
			c.close();
			this.close();
			return list;
		}
	}

	/** 插入一条记录 */
	public void insertActivity(ActivityEntity a) {
		// Placeholders follow the table order id, time, current_activity, refer_activity,
		// activity_use_time, up, down, which getActivities reads back by the same positions.
		String insertSql = "insert into activities values(?, ?, ?, ?, ?, ?, ?);";
		doSql(insertSql, new Object[] { a.getId(), String.valueOf(a.getTime()),
				String.valueOf(a.getCurrent_activity()), String.valueOf(a.getRefer_activity()),
				String.valueOf(a.getUse_time()), String.valueOf(a.upTraffic), String.valueOf(a.downTraffic) });
	}

	/**更新一条记录**/
	public void updateActivity(ActivityEntity a)
	{
		// Matches rows by id; since id has no unique constraint, every row with that id is
		// updated.
		String sql="update activities set activity_use_time= ? , up = ? , down = ? where id= ?";
     doSql(sql, new Object[] { a.getUse_time(), a.upTraffic, a.downTraffic, a.getId() });	

   }	

	/** 获取activities数据表中的记录 */
	public List<ActivityEntity> getActivities() {
		String sql = "select * from activities";
		synchronized (DataCollect.lock) {
			try {
				// Unlike the other readers, an open failure here returns null instead of throwing.
				db = helper.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}		
			Cursor c = db.rawQuery(sql, null);
			if (c == null) {
				db.close();
				CommonUtil.printELog("fennelin_sdk", "getActivities return null Cursor == null ");
				return null;
			} else if (c.getCount() == 0) {
				c.close();
				db.close();
				CommonUtil.printELog("fennelin_sdk", "getActivities return null 日志条数 == 0 ");
				return null;
			}
			c.moveToFirst();
			List<ActivityEntity> list = new ArrayList<ActivityEntity>();
			ActivityEntity dl;
			int i;
			do {
				i = 0;
				dl = new ActivityEntity();
				dl.setId(c.getLong(i++));
				dl.setTime(c.getString(i++));
				dl.setCurrent_activity(c.getString(i++));
				dl.setRefer_activity(c.getString(i++));
				dl.setUse_time(c.getString(i++));

				try{
				// The index advances inside getString before Long.valueOf can fail, so an
				// unparsable up value still leaves i pointing at down; the field is then left
				// unset.
				dl.upTraffic=Long.valueOf(c.getString(i++));
				}
				catch(NumberFormatException e){
					CommonUtil.printELog("fennelin_sdk", e.getMessage());
				}	

				try{
					dl.downTraffic=Long.valueOf(c.getString(i++));
				}
				catch(NumberFormatException e){
					CommonUtil.printELog("fennelin_sdk", e.getMessage());
				}	

				list.add(dl);
			} while (c.moveToNext());
			c.close();
			this.close();
			return list;
		}

	}

	/** 删除所有activity记录 */
	public void deleteActivities() {
		// Clears the whole table; the callers run this after a successful report build.
		String deleteSql = "delete from " + TABLE_ACTIVITIES;
		doSql(deleteSql);
	}

}
