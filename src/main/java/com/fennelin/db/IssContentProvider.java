package com.fennelin.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A ContentProvider over the database of {@link IssDBFactory}: content://&lt;authority&gt;/&lt;table&gt;
 * addresses a table. Subclasses set up the database in {@link #init()}; every write notifies its Uri.
 */
public abstract class IssContentProvider extends ContentProvider {

	/** Builds the DBConfig and calls IssDBFactory.init with this provider's context. */
	public abstract void init();

	@Override
	public boolean onCreate() {
		init();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = IssDBFactory.getDatabase().query(getTable(uri), projection, selection, selectionArgs, null,
				null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + IssDBFactory.getConfig().authority + "." + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = IssDBFactory.getDatabase().insert(getTable(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = IssDBFactory.getDatabase().delete(getTable(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = IssDBFactory.getDatabase().update(getTable(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/** The table is the Uri's first path segment. */
	private String getTable(Uri uri) {
		return uri.getPathSegments().get(0);
	}
}
