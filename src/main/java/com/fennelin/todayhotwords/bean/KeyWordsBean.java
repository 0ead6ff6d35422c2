/*
 * Hot-word response whose keywords arrive as groups, each an inner list.
 */
package com.fennelin.todayhotwords.bean;

import java.util.ArrayList;

public class KeyWordsBean {

	/** 标记位 1:成功 */
	public int status;
	/** 异常信息 */
	public String message;
	/** 热词列表 */
	public ArrayList<ArrayList<KeyWordBean>> keywords;
}
