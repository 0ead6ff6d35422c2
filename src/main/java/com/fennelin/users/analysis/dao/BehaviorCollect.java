/*
 * Maintenance operations on the behaviors table, built on BehaviorDB. Each method opens the shared
 * database under DataCollect.lock and sets the inherited mSQLiteDatabase so deleteRow can use it.
 * It then closes the database before releasing the lock.
 */
package com.fennelin.users.analysis.dao;

import android.content.Context;
import android.database.Cursor;

import com.fennelin.users.analysis.DataCollect;

public class BehaviorCollect extends BehaviorDB{
	
	public BehaviorCollect(Context context) {
		super(context);
	}
	
	public void deleteAll(Context context){	
		
		synchronized (DataCollect.lock) {
			
			super.mSQLiteDatabase =  context.openOrCreateDatabase(DatabaseParameter.DATABASENAME, Context.MODE_PRIVATE, null);

			String strTable = "behaviors";

			String strSql = "SELECT * FROM " + strTable;

			Cursor c = super.mSQLiteDatabase.rawQuery(strSql, null);

			c.moveToFirst();
			
			// Deletes by _id while walking the cursor, which leaves the table empty.
			while (c.isAfterLast() == false) {
				
				int rowID = c.getInt(c.getColumnIndex("_id"));
				super.deleteRow(rowID);
				c.moveToNext();
				
			}

			c.close();
			super.mSQLiteDatabase.close();
		}
	}
	
  public boolean isEmpty(Context context){
		
		synchronized (DataCollect.lock) {
			
			super.mSQLiteDatabase =  context.openOrCreateDatabase(DatabaseParameter.DATABASENAME, Context.MODE_PRIVATE, null);

			String strTable = "behaviors";

			String strSql = "SELECT * FROM " + strTable;

			Cursor c = super.mSQLiteDatabase.rawQuery(strSql, null);

			// True when the query has no first row, meaning the table is empty.
			boolean r = c.moveToFirst()?false:true;

			c.close();
			super.mSQLiteDatabase.close();
			
			return r;
		}
	}

	public void deleteWithPackageName(Context context,String _pkgName){
		
	
		synchronized (DataCollect.lock) {
			super.mSQLiteDatabase =  context.openOrCreateDatabase(DatabaseParameter.DATABASENAME, Context.MODE_PRIVATE, null);

			String strTable = "behaviors";

			String strSql = "SELECT * FROM " + strTable;

			Cursor c = super.mSQLiteDatabase.rawQuery(strSql, null);

			// Only the last row is checked: it is deleted when its op value equals _pkgName,
			// otherwise nothing is removed; an empty table does nothing.
			if (c.moveToLast()) {
				String pkgName = c.getString(c.getColumnIndex("op"));
				if (pkgName.equals(_pkgName)) {
					int rowID = c.getInt(c.getColumnIndex("_id"));
					super.deleteRow(rowID);
				}
				c.moveToNext();
			}

			c.close();
			super.mSQLiteDatabase.close();
		}
		
		
	}
	
	
	
	
	
 
}
