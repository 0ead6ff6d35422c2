package com.fennelin.todayhotwords;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public abstract class FennelinBaseActivity extends FragmentActivity {

	/**
	 * Subclasses set their content view in onCreate (after any window feature request); the
	 * views then exist, so data, views and listeners are set up here, in that order.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		initData();

		initView();

		setListener();
	}

	/**
	 * 数据初始化
	 */
	protected abstract void initData();

	protected abstract void initView();

	protected abstract void setListener();

	/** Toast显示内容 */
	public void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

}
