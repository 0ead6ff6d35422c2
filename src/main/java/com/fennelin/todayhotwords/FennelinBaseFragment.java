/*
 * Base fragment that runs its subclass hooks in a fixed order (data, then views, then listeners)
 * when its activity is created. It also offers short toast helpers.
 */
package com.fennelin.todayhotwords;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class FennelinBaseFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initData();

		initView();

		setListener();

		// The superclass call comes after the three hooks, so all of them finish before Fragment's
		// own onActivityCreated handling.
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 数据初始化
	 */
	protected abstract void initData();

	protected abstract void initView();

	protected abstract void setListener();

	/** Toast显示内容 */
	public void showToast(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT)
				.show();
	}

}
