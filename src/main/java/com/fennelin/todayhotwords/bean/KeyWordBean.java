/*
 * One hot keyword and its heat, serializable for storing in saved state.
 */
package com.fennelin.todayhotwords.bean;

import java.io.Serializable;

public class KeyWordBean implements Serializable{

	private static final long serialVersionUID = -5918597643466899614L;
	/** 关键词 */
	public String keyword;
	/** 热度 */
	public int heat;
}
