package com.fennelin.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the beans that are read from JSON and stored in a table of the content provider.
 */
public abstract class BaseBean<T> implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/** Fills this bean from a JSON object. */
	public abstract T parseJSON(JSONObject jsonObj);

	/** This bean as a JSON object. */
	public abstract JSONObject toJSON();

	/** Fills this bean from the cursor's current row. */
	public abstract T cursorToBean(Cursor cursor);

	/** This bean's columns, keyed by column name. */
	public abstract ContentValues beanToValues();
}
