/*
 * Search-suggestion response holding a status, a message and suggestion strings.
 */
package com.fennelin.todayhotwords.bean;

import java.util.Arrays;

public class SuggestionBean {

	/** 标记位 1:成功 */
	public int status;
	/** 异常信息 */
	public String message;
	/** 搜索建议列表，每数组元素为一搜索建议 */
	public String[] suggestions;
	/**
	 * Uses Arrays.toString so the suggestions print as their contents, not an array reference.
	 */
	@Override
	public String toString() {
		return "SuggestionBean [status=" + status + ", message=" + message + ", suggestions=" + Arrays.toString(suggestions) + "]";
	}
}
