/*
 * A base-fragment subclass whose view, data and listener hooks all do nothing.
 */
package com.fennelin.todayhotwords.fragment;

import com.fennelin.todayhotwords.FennelinBaseFragment;

public class WebViewFragment extends FennelinBaseFragment{

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		
	}

}
