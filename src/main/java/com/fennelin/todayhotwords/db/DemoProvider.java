/*
 * Configures the provider's database "todayhotwords.db" at version 1 with HistorySearchBean as its
 * one table, then initializes IssDBFactory with it and the provider's context.
 */
package com.fennelin.todayhotwords.db;

import com.fennelin.db.DBConfig;
import com.fennelin.db.IssContentProvider;
import com.fennelin.db.IssDBFactory;
import com.fennelin.todayhotwords.bean.HistorySearchBean;

/**
 * 实现工具类 IssContentProvider 以及初期化一个DB的示例
 */
public class DemoProvider extends IssContentProvider {

	@Override
	public void init() {
		// 设置 dbconfig
		DBConfig dbConfig = new DBConfig.Builder()
				.setName("todayhotwords.db")
				.setVersion(1)
				.setAuthority("com.fennelin.todayhotwords")
				.addTatble(HistorySearchBean.class).build();
		// iss 初期化
		IssDBFactory.init(this.getContext(), dbConfig);
	}

}
