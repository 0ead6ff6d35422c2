/*
 * Stores behavior rows in the behaviors table of the shared database file and reads them out as
 * one delimited string. Each method opens the database into the protected mSQLiteDatabase field
 * under DataCollect.lock and closes it again. deleteRow uses that field as it is, so it must run
 * while a caller holds the database open.
 */
package com.fennelin.users.analysis.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;

public class BehaviorDB {
	
	protected SQLiteDatabase mSQLiteDatabase = null;
	

	/** 程序启动时执行，若无则建立数据库和表 */
	public BehaviorDB(Context context) {
		
		synchronized (DataCollect.lock) {
			mSQLiteDatabase =  context.openOrCreateDatabase(DatabaseParameter.DATABASENAME, Context.MODE_PRIVATE, null);
			mSQLiteDatabase.execSQL(DatabaseParameter.CREATE_TABLE_BEHAVIORS);
			mSQLiteDatabase.close();
		}
	}

	/** 获取行为记录条数 */
	public int getCountOfBehavior(Context context) {
		synchronized (DataCollect.lock) {
			mSQLiteDatabase =  context.openOrCreateDatabase(DatabaseParameter.DATABASENAME, Context.MODE_PRIVATE, null);
			String strTable = DatabaseParameter.TABLE_BEHAVIORS;
			String strSql = "SELECT * FROM " + strTable;
			Cursor c = mSQLiteDatabase.rawQuery(strSql, null);
			int ret = c.getCount();
			c.close();
			mSQLiteDatabase.close();
			return ret;
		}
	}

	/** 拼接设备信息和所有行为记录，读取后删除这些记录 */
	@SuppressWarnings("unused")
	public String getBehavior(Context context) {
		String behavior = MobilePhoneInfo.getIMEI(context) + ","
				+ MobilePhoneInfo.getIMSI(context) + ","
				+ MobilePhoneInfo.getMacAddress(context) + ";";
		// The count check and the read are separate lock holds; with a count of 0 only the device
		// prefix ending in ";" is returned.
		if (this.getCountOfBehavior(context) != 0) {
			synchronized (DataCollect.lock) {
				mSQLiteDatabase =  context.openOrCreateDatabase(DatabaseParameter.DATABASENAME, Context.MODE_PRIVATE, null);
				String strTable = DatabaseParameter.TABLE_BEHAVIORS;
				String strSql = "SELECT * FROM " + strTable;
				Cursor c = mSQLiteDatabase.rawQuery(strSql, null);
				c.moveToFirst();
				// Each row appends "op,behavior,time;" and is deleted right after, so a row is
				// returned once; two rows give the prefix followed by, for example,
				// "a,b,t1;c,d,t2;".
				while (c.isAfterLast() == false) {
					behavior = behavior + c.getString(c.getColumnIndex("op")) + ",";
					behavior = behavior + c.getString(c.getColumnIndex("behavior")) + ",";
					behavior = behavior + c.getString(c.getColumnIndex("time")) + ";";
					int rowId = c.getInt(c.getColumnIndex("_id"));
					this.deleteRow(rowId);
					c.moveToNext();
				}
				c.close();
				mSQLiteDatabase.close();
			}
		}
		return behavior;
	}

	// 删除指定ID的记录
	public void deleteRow(int _id) {
		// Needs mSQLiteDatabase already open; _id is bound as an argument, not concatenated.
		String strSql = "DELETE FROM " + DatabaseParameter.TABLE_BEHAVIORS + " WHERE _id=?";
		mSQLiteDatabase.execSQL(strSql, new Object[] { _id });
	}

}
