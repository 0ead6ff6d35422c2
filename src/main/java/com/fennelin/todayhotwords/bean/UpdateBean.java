package com.fennelin.todayhotwords.bean;

/**
 * Update check result. MoreFragment compares versionName and versionCode against the installed
 * app.
 */
public class UpdateBean {

	/** 版本号 */
	public int versionCode;
	/** 版本名称 */
	public String versionName;
	/** 升级下载地址 */
	public String url;
	/** 升级内容 */
	public String content;
	/** 是否强制升级 */
	public int need;
	/** 是否为更新的版本 */
	public boolean newer;
	/** 标记位 1:成功 */
	public int status;
	/** 异常信息 */
	public String message;
}
