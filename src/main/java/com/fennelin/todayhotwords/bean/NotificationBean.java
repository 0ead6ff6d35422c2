package com.fennelin.todayhotwords.bean;

/**
 * Notification payload. Status 1 marks success; otherwise message says why.
 */
public class NotificationBean {

	/** 标记位 1:成功 */
	public int status;
	/** 异常信息 */
	public String message;
	/** 消息关键词 */
	public String[] keyword;
	/** 时间戳 */
	public long timestamp;
}
