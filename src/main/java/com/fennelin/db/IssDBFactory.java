/*
 * Opens one SQLite database per process from a DBConfig and builds its schema from annotations on
 * the registered bean classes. init stores the config and helper in static fields;
 * IssContentProvider then reaches the database through getDatabase and the authority through
 * getConfig. Tables are created only when the database file is first made, and a version change
 * rebuilds them all.
 */
package com.fennelin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

/**
 * Opens the database that a DBConfig describes: one table per registered bean class, named by
 * {@link Table} (else the class's simple name), with a column per field annotated {@link TableColumn}.
 * A table without a primary field gets an "_id INTEGER PRIMARY KEY AUTOINCREMENT" key.
 */
public class IssDBFactory {

	/**
	 * Both fields are set only by init, so getDatabase and getConfig need init to have run first.
	 */
	private static DBConfig		sConfig;
	private static DBHelper		sHelper;

	public static void init(Context context, DBConfig config) {
		sConfig = config;
		sHelper = new DBHelper(context, config);
	}

	static SQLiteDatabase getDatabase() {
		return sHelper.getWritableDatabase();
	}

	static DBConfig getConfig() {
		return sConfig;
	}

	private static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		// A bean class HistorySearchBean without @Table gets the table name "HistorySearchBean",
		// which is how DBUtil builds its Uri.
		return table != null ? table.name() : clazz.getSimpleName();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		private final DBConfig	config;

		DBHelper(Context context, DBConfig config) {
			// The database is opened lazily by getWritableDatabase, which calls onCreate for a new
			// file or onUpgrade when config.version is higher than the stored one.
			super(context, config.name, null, config.version);
			this.config = config;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (Class<?> clazz : config.tableList) {
				createTable(db, clazz);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every registered table is dropped before onCreate rebuilds it, so an upgrade
			// discards all stored rows.
			for (Class<?> clazz : config.tableList) {
				db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
			}
			onCreate(db);
		}

		private void createTable(SQLiteDatabase db, Class<?> clazz) {
			String tableName = getTableName(clazz);
			StringBuilder columns = new StringBuilder();
			boolean hasPrimary = false;
			for (Field field : clazz.getDeclaredFields()) {
				TableColumn column = field.getAnnotation(TableColumn.class);
				if (column == null) {
					continue;
				}
				// Each column is written with a leading ", " so the list can follow the generated
				// _id key, or have those two characters cut off by substring(2) when a field is
				// itself the primary key.
				columns.append(", ").append(field.getName()).append(' ').append(column.type().name());
				if (column.isPrimary()) {
					columns.append(" PRIMARY KEY");
					hasPrimary = true;
				}
				if (column.isNotNull()) {
					columns.append(" NOT NULL");
				}
				if (column.isUnique()) {
					columns.append(" UNIQUE");
				}
			}
			// Fields name and time, neither primary, give "CREATE TABLE T (_id INTEGER PRIMARY KEY
			// AUTOINCREMENT, name TEXT, time INTEGER)" when their types are TEXT and INTEGER.
			String sql = "CREATE TABLE " + tableName + " ("
					+ (hasPrimary ? columns.substring(2) : "_id INTEGER PRIMARY KEY AUTOINCREMENT" + columns) + ")";
			db.execSQL(sql);

			// Indexes are made in a second pass because the table must already exist; field time
			// of table T gets the index T_time_index.
			for (Field field : clazz.getDeclaredFields()) {
				TableColumn column = field.getAnnotation(TableColumn.class);
				if (column != null && column.isIndex()) {
					db.execSQL("CREATE INDEX " + tableName + "_" + field.getName() + "_index ON " + tableName + " ("
							+ field.getName() + ")");
				}
			}
		}
	}
}
