/*
 * Describes one search-history record stored as a database row: the annotated fields define the
 * table columns, cursorToBean fills this instance from a row and beanToValues builds the row to
 * write, both using the same three column names.
 */
package com.fennelin.todayhotwords.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.fennelin.bean.BaseBean;
import com.fennelin.db.TableColumn;

import org.json.JSONObject;

public class HistorySearchBean extends BaseBean<HistorySearchBean> {

	private static final long		serialVersionUID	= -267314447511372993L;

	/** 显示状态：normal、edit、delete */
	public enum InfoState {
		normal, edit, delete
	}

	@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, isIndex = true)
	public String				name;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int					mark;

	@TableColumn(type = TableColumn.Types.DATETIME)
	public long					time;

	/** 该item的显示状态，默认normal */
	public InfoState			infoState			= InfoState.normal;

	public HistorySearchBean() {

	}

	public HistorySearchBean(String name, int mark, long time) {
		this.name = name;
		this.mark = mark;
		this.time = time;
	}

	
	@Override
	public HistorySearchBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public HistorySearchBean cursorToBean(Cursor cursor) {
		// Overwrites this instance's fields and returns the same instance rather than a new one.
		this.name = cursor.getString(cursor.getColumnIndex("name"));
		this.mark = cursor.getInt(cursor.getColumnIndex("mark"));
		this.time = cursor.getLong(cursor.getColumnIndex("time"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("name", this.name);
		values.put("mark", this.mark);
		values.put("time", this.time);

		return values;
	}

	@Override
	public String toString() {
		return "HistorySearchBean [name=" + name + ", mark=" + mark + ", time=" + time + "]";
	}

}
