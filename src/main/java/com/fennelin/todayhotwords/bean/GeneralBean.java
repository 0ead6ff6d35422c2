/*
 * Carries only a returned status code and message.
 */
package com.fennelin.todayhotwords.bean;

public class GeneralBean {

	/** 返回状态 */
	public int status;
	/** 返回消息 */
	public String message;
}
